/*
 * An ImageView whose height is derived from its measured width and an X:Y ratio read from the
 * MyImageView attributes, defaulting to 5:3. onMeasure ignores the height spec entirely.
 */
package com.cyteren.moocsapp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.cyteren.moocsapp.R;

/**
 * 按宽高比例显示的ImageView
 */

public class MyImageView extends ImageView {
    private int mRatioX, mRatioY;


    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyImageView);
        // Indexes 0 and 1 of the styleable supply X and Y; the code-only constructor uses the same
        // 5:3 default.
        mRatioX = a.getInteger(0, 5);
        mRatioY = a.getInteger(1, 3);
        a.recycle();
    }

    public MyImageView(Context context) {
        super(context);
        mRatioX = 5;
        mRatioY = 3;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int speSize = MeasureSpec.getSize(widthMeasureSpec);
        // Example: width 500 at 5:3 gives 500 / 5 * 3 = 300. mRatioX must not be 0, or the float
        // division produces a meaningless height.
        int heightSize = (int) (((float) speSize / mRatioX) * mRatioY);
        setMeasuredDimension(speSize, heightSize);
    }

    public int getmRatioX() {
        return mRatioX;
    }

    /**
     * The setters only store the value and request no new layout, so a new ratio takes effect at
     * the next measure pass.
     */
    public void setmRatioX(int mRatioX) {
        this.mRatioX = mRatioX;
    }

    public int getmRatioY() {
        return mRatioY;
    }

    public void setmRatioY(int mRatioY) {
        this.mRatioY = mRatioY;
    }
}
