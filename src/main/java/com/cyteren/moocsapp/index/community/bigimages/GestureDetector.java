/*
 * Gesture detection contract: takes touch events, reports whether a scale is in progress, and
 * forwards gestures to a listener.
 */
package com.cyteren.moocsapp.index.community.bigimages;

import android.view.MotionEvent;

public interface GestureDetector {

	boolean onTouchEvent(MotionEvent ev);

	boolean isScaling();

	void setOnGestureListener(OnGestureListener listener);

}
