/*
 * Holds the text and link given at construction, and share sends them as one plain-text message
 * through the system chooser.
 */
package com.cyteren.moocsapp.umengshare.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

/**
 * 分享文字和链接（系统分享面板）
 */
public class UmengShareUtils {

    private Activity activity;
    private String text;
    private String url;

    public UmengShareUtils(Activity activity, String text, String url) {
        this.activity = activity;
        this.text = text;
        this.url = url;
    }

    public void share() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The link is appended after a space only when it is non-empty: "Hi" with "x" gives "Hi
        // x", and "Hi" with null gives "Hi".
        intent.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(url) ? text : text + " " + url);
        activity.startActivity(Intent.createChooser(intent, "分享到"));
    }
}
