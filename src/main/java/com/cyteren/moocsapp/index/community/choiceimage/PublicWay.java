/*
 * Process-wide static state: a picture-count value that starts at 10 and one shared, mutable list
 * of activities.
 */
package com.cyteren.moocsapp.index.community.choiceimage;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PublicWay {
//    选择图片张数
	public static int num = 10;
	public static List<Activity> activityList=new ArrayList<Activity>();
}
