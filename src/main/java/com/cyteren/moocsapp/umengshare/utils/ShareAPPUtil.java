/*
 * The constructor opens the system share chooser with plain text. The platform string only goes
 * into the chooser title; it does not pick a target app.
 */
package com.cyteren.moocsapp.umengshare.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * 分享应用（系统分享面板，platform 为 QQ、QQZone、WXCircle、WX）
 */
public class ShareAPPUtil {

    public ShareAPPUtil(Activity activity, String text, String platform) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, "分享到" + platform));
    }
}
