/*
 * Callbacks for drag offsets, pinch scaling around a focus point, and flings with their start
 * point and velocity.
 */
package com.cyteren.moocsapp.index.community.bigimages;

public interface OnGestureListener {

	void onDrag(float dx, float dy);

	void onScale(float scaleFactor, float focusX, float focusY);

	void onFling(float startX, float startY, float velocityX, float velocityY);

}
