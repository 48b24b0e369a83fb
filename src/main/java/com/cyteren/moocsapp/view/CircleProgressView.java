/*
 * Draws a grey ring, a coloured arc for the progress, and centred text. setProgress, setmTxtHint1
 * and setmTxtHint2 each store a value and invalidate, so onDraw repaints with it.
 */
package com.cyteren.moocsapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.cyteren.moocsapp.utils.AppUtils;

/**
 * 圆环进度：中间大字为 mTxtHint2（未设置时为百分比），下方小字为 mTxtHint1
 */
public class CircleProgressView extends View {

    private int progress;
    private String mTxtHint1;
    private String mTxtHint2;
    private Paint circlePaint;
    private Paint arcPaint;
    private Paint textPaint;
    private RectF rect = new RectF();

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setStyle(Paint.Style.STROKE);
        // The stroke is 4 dp. The arc paint copies this paint, so both share width and style and
        // differ only in colour.
        circlePaint.setStrokeWidth(AppUtils.dip2px(context, 4));
        circlePaint.setColor(0xFFDDDDDD);
        arcPaint = new Paint(circlePaint);
        arcPaint.setColor(0xFF2DAFB3);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(0xFF333333);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setmTxtHint1(String mTxtHint1) {
        this.mTxtHint1 = mTxtHint1;
        invalidate();
    }

    public void setmTxtHint2(String mTxtHint2) {
        this.mTxtHint2 = mTxtHint2;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Uses the shorter side, so in a view that is not square the ring sits in the top-left
        // square.
        float size = Math.min(getWidth(), getHeight());
        float half = circlePaint.getStrokeWidth() / 2;
        // Inset by half the stroke so that the ring's outer edge stays inside the view.
        rect.set(half, half, size - half, size - half);
        canvas.drawOval(rect, circlePaint);
        // Starts at 12 o'clock and sweeps clockwise: progress 25 gives 360 * 25 / 100 = 90
        // degrees.
        canvas.drawArc(rect, -90, 360 * progress / 100f, false, arcPaint);

        float cx = size / 2;
        textPaint.setTextSize(size / 4);
        // The y given here is the text baseline, so the large text sits just above the centre.
        canvas.drawText(mTxtHint2 != null ? mTxtHint2 : progress + "%", cx, cx, textPaint);
        if (mTxtHint1 != null) {
            textPaint.setTextSize(size / 10);
            canvas.drawText(mTxtHint1, cx, cx + size / 5, textPaint);
        }
    }
}
