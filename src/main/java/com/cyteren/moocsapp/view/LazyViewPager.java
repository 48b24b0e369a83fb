/*
 * Behaves as a plain ViewPager. Its nested OnPageChangeListener adds nothing, so any
 * implementation of it can also be passed where ViewPager's listener type is expected.
 */
package com.cyteren.moocsapp.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class LazyViewPager extends ViewPager {

    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }

    public LazyViewPager(Context context) {
        super(context);
    }

    public LazyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
