/*
 * Extends MyDonutProgress to keep its own copy of the progress so that getProgress can return it.
 * The copy is read from the first attribute of the MyDonutProgress styleable at inflation and
 * updated by setProgress.
 */
package com.cyteren.moocsapp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.cyteren.moocsapp.R;

/**
 * 沿用 MyDonutProgress 的圆环，可读回进度
 */
public class DonutProgress extends MyDonutProgress {

    private int progress;

    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.MyDonutProgress, 0, 0);
        progress = a.getInt(0, 0);
        // Recycling returns the TypedArray to the system pool, so it must not be read after this
        // line.
        a.recycle();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    public void setProgress(int progress) {
        this.progress = progress;
        super.setProgress(progress);
    }
}
