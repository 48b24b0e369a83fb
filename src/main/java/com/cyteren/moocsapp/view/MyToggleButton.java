/*
 * A custom switch drawn as a pill with a white knob. Each click flips toggleOn, redraws, and then
 * tells the listener set through setOnToggleChanged, if there is one. It starts off, and its
 * default size is 50 × 30 dp.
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
 * 开关按钮：点击切换，开为主题色，关为灰色
 */
public class MyToggleButton extends View implements View.OnClickListener {

    public interface OnToggleChanged {
        void onToggle(boolean on);
    }

    private boolean toggleOn = false;
    private OnToggleChanged listener;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF rect = new RectF();

    public MyToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setOnToggleChanged(OnToggleChanged onToggleChanged) {
        listener = onToggleChanged;
    }

    @Override
    public void onClick(View v) {
        toggleOn = !toggleOn;
        invalidate();
        if (listener != null) {
            listener.onToggle(toggleOn);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps the 50 × 30 dp default unless the parent's spec is exact or smaller.
        setMeasuredDimension(resolveSize(AppUtils.dip2px(getContext(), 50), widthMeasureSpec),
                resolveSize(AppUtils.dip2px(getContext(), 30), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();
        rect.set(0, 0, w, h);
        paint.setColor(toggleOn ? 0xFF2DAFB3 : 0xFFCCCCCC);
        // A corner radius of half the height rounds the ends fully.
        canvas.drawRoundRect(rect, h / 2, h / 2, paint);
        paint.setColor(0xFFFFFFFF);
        // The knob's radius is 3 px less than half the height. With h = 30 it has radius 12 and
        // sits at x = 15 when off, or at w - 15 when on.
        canvas.drawCircle(toggleOn ? w - h / 2 : h / 2, h / 2, h / 2 - 3, paint);
    }
}
