/*
 * Creates a "photo" folder in the app's external files directory and stores its path, plus a
 * trailing slash, in FileUtils.SDPATH.
 */
package com.cyteren.moocsapp.index.community.choiceimage;

import android.content.Context;

import java.io.File;

/**
 * 选图、拍照前准备所需的目录
 */
public class Res {

	public static void init(Context context) {
		File dir = new File(context.getExternalFilesDir(null), "photo");
		dir.mkdirs();
		FileUtils.SDPATH = dir.getPath() + "/";
	}
}
