/*
 * Holds the photo directory path set by Res.init, ending in a slash.
 */
package com.cyteren.moocsapp.index.community.choiceimage;

/**
 * 拍照图片的存放目录(以"/"结尾),由Res.init设置
 */
public class FileUtils {
	public static String SDPATH;
}
