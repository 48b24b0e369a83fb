/*
 * Groups the images of one folder with the folder's name and an image count; nothing here keeps
 * the count and the list in step.
 */
package com.cyteren.moocsapp.index.community.choiceimage;

import java.util.List;

public class ImageBucket {
	//图片的数量
	public int count = 0;
	//文件夹的名称
	public String bucketName;
	//一个文件夹有好多图片，所以用一个List<list>
	public List<ImageItem> imageList;
}
