/*
 * Draws a round progress badge: a thin full circle, a thicker arc swept clockwise from the top in
 * proportion to progress, and two centered lines of text. While progress is below 100, the big
 * text is the percentage followed by a small % sign; at 100 or more it becomes a grade chosen from
 * score, and the small line shows the score. Values come from the MyDonutProgress styled
 * attributes at construction and from the setters, which redraw. onMeasure forces a square, so
 * onDraw can use the width for both axes.
 */
package com.cyteren.moocsapp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.utils.AppUtils;

/**
 * 我自己使用的MyDonutProgress
 */
public class MyDonutProgress extends View {

    // 圆环大小的设置
    private RectF finishedOuterRect = new RectF();
    private RectF circleOuterRect = new RectF();

    private Paint textPaint1;
    private Paint textPaint2;
    private Paint finishedPaint;
    private Paint circlePaint;

    // 圆环进度的设置
    private int progress = 0;
    // 课程总分..
    private int score = 0;
    /**
     * Stroke width of the progress arc in pixels; onDraw also insets the arc by this plus 8, so
     * the thick stroke stays inside the view.
     */
    private float finishedStrokeWidth = 12.0f;
    private float circleStrokeWidth = 2.0f;

    public MyDonutProgress(Context context) {
        this(context, null);
    }

    public MyDonutProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyDonutProgress(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);

        final TypedArray attributes = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.MyDonutProgress, defStyle, 0);
        // Attributes are read by index 0 and 1 of the MyDonutProgress styleable, so the order of
        // entries in that declaration decides which is progress and which is score; both default
        // to 0.
        progress = attributes.getInt(0, 0);
        score = attributes.getInt(1, 0);
        attributes.recycle();

        // No text size is set here because onDraw sizes this paint from the width on every draw.
        textPaint1 = new TextPaint();
        //大的百分比
        textPaint1.setColor(getResources().getColor(R.color.textColorDark1));
        textPaint1.setAntiAlias(true);

        //下方的小字
        textPaint2 = new TextPaint();
        textPaint2.setColor(getResources().getColor(R.color.textColorLight));
        textPaint2.setTextSize(AppUtils.sp2px(getResources(), 15));
        textPaint2.setAntiAlias(true);

        //进度圆环
        finishedPaint = new Paint();
        finishedPaint.setColor(getResources().getColor(R.color.appthemecolor));
        finishedPaint.setStyle(Paint.Style.STROKE);
        finishedPaint.setAntiAlias(true);
        finishedPaint.setStrokeWidth(finishedStrokeWidth);

        //最外层的圆圈
        circlePaint = new Paint();
        circlePaint.setColor(getResources().getColor(R.color.hintColor));
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setAntiAlias(true);
        circlePaint.setStrokeWidth(circleStrokeWidth);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the width spec is measured, and it is reused as the height, keeping the view square
        // whatever height the layout asks for.
        int width = measure(widthMeasureSpec);
        setMeasuredDimension(width, width);
    }

    /**
     * Determines the width of this view
     *
     * @param measureSpec A measureSpec packed into an int
     * @return The width of the view, honoring constraints from measureSpec
     */
    private int measure(int measureSpec) {
        // Example: with UNSPECIFIED, the result stays 100; AT_MOST 80 gives 80, AT_MOST 300 still
        // gives 100, and EXACTLY 300 gives 300.
        int result = 100;

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            // We were told how big to be
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            // Use the smaller of the two sizes
            result = Math.min(result, specSize);
        }
        return result;
    }

    /**
     * Set the progress to a specific value
     */
    public void setProgress(int progress) {
        this.progress = progress;
        // invalidate schedules onDraw, which reads the field again; the same holds for setScore.
        invalidate();
    }

    /**
     * Set the progress score to a specific value
     */
    public void setScore(int score) {
        this.score = score;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Example: on a 200-pixel view, the arc rectangle spans 20 to 180 on both axes, inset by
        // the 12-pixel stroke plus 8.
        finishedOuterRect.set(finishedStrokeWidth + 8, finishedStrokeWidth + 8,
                getWidth() - finishedStrokeWidth - 8, getHeight() - finishedStrokeWidth - 8);

        circleOuterRect.set(finishedStrokeWidth, finishedStrokeWidth,
                getWidth() - finishedStrokeWidth, getHeight() - finishedStrokeWidth);

        // progress is treated as a percentage, so 25 gives a 90-degree sweep; values outside 0 to
        // 100 are passed through unclamped.
        float finishedAngle = 360 * (progress / 100f);

        // Center and radius both come from the width, relying on the square size set in onMeasure.
        canvas.drawCircle(getWidth() / 2f, getWidth() / 2f, getWidth() / 2f, circlePaint);
        // The sweep starts at -90 degrees, the top of the circle, and runs clockwise.
        canvas.drawArc(finishedOuterRect, -90, finishedAngle, false, finishedPaint);

        String text1;
        String text2;
        if (progress < 100) {
            text2 = "课程完成率";
            text1 = String.valueOf(progress);
            // getWidth() / 3 is integer division, so a 200-pixel view gives text size 66.
            textPaint1.setTextSize(getWidth() / 3);
        } else {
            // Grades by score: 90 and above is excellent, 80 to 89 is a pass, and anything lower
            // is a fail; for example, score 85 picks pass.
            if (score >= 90) {
                text1 = "优秀";
            } else if (score >= 80) {
                text1 = "合格";
            } else {
                text1 = "不合格";
            }
            text2 = "课程总分:" + score;
            textPaint1.setTextSize(getWidth() / 4);
        }

        // descent plus ascent is negative for normal fonts, so the big text's baseline lands half
        // a glyph height plus a tenth of the width below the center, and the caption's baseline
        // lands half a glyph height above it.
        float textHeight1 = textPaint1.descent() + textPaint1.ascent();
        float textWidth = textPaint1.measureText(text1);

        float textWidth2 = textPaint2.measureText(text2);
        float per_len = 5f;
        canvas.drawText(text1, (getWidth() - textWidth) / 2.0f, (getWidth() - textHeight1) / 2.0f + (getWidth() * 0.1f), textPaint1);
        canvas.drawText(text2, (getWidth() - textWidth2) / 2.0f, (getWidth() + textHeight1) / 2.0f, textPaint2);
        // The % sign follows the big number on the same baseline: its x is the right edge of the
        // centered number plus 5 pixels, and it is drawn with the smaller caption paint.
        if (progress < 100)
            canvas.drawText("%", (getWidth() + textWidth) / 2.0f + per_len, (getWidth() - textHeight1) / 2.0f + (getWidth() * 0.1f), textPaint2);

    }

}
