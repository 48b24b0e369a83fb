/*
 * Pairs a picked image's file path with its downsampled bitmap; selections are matched by the
 * path.
 */
package com.cyteren.moocsapp.index.community.choiceimage;

import android.graphics.Bitmap;

public class ImageItem {
	private String imagePath;
	private Bitmap bitmap;

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
