/*
 * Adds nothing to the library's circular image view; both constructors only forward, so layouts
 * can use this package's class name.
 */
package com.cyteren.moocsapp.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆形头像，沿用 de.hdodenhof 的 CircleImageView
 */
public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
