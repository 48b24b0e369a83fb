/*
 * Keeps the selected images in a static list that persists between the picker and its caller.
 */
package com.cyteren.moocsapp.index.community.choiceimage;

import java.util.ArrayList;

/**
 * 已选图片,选图界面与发帖界面共用
 */
public class Bimp {
	public static int max = 0;
	public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
}
