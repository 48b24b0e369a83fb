/*
 * A vertical ScrollView that stops claiming gestures that move more sideways than up or down, so
 * horizontally scrolling children keep them. The down point is recorded, and each move is compared
 * against it; everything else goes through the normal ScrollView interception.
 */
package com.cyteren.moocsapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/*
 * 横向滑动时不拦截touch事件的ScrollView
 */
public class CompatibleScrollView extends ScrollView {

    // 上次按下的位置
    private float lastX, lastY;

    public CompatibleScrollView(Context context) {
        super(context);
    }

    public CompatibleScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompatibleScrollView(Context context, AttributeSet attrs,
                                int defStyleRes) {
        super(context, attrs, defStyleRes);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float x1 = ev.getX();
                float y1 = ev.getY();
                //左右滑动
                if (Math.abs(x1 - lastX) > Math.abs(y1 - lastY)) {
                    return false;
                }
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }

}
