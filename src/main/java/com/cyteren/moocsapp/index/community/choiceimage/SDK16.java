package com.cyteren.moocsapp.index.community.choiceimage;

import android.annotation.TargetApi;
import android.view.View;

/**
 * Posts a Runnable to run on the View's next animation frame. Only works on API 16 and above.
 */
@TargetApi(16)
public class SDK16 {

	public static void postOnAnimation(View view, Runnable runnable) {
		view.postOnAnimation(runnable);
	}

}
