/*
 * Initialises the global ImageLoader with default settings when the application is created; exit
 * finishes every tracked activity, then kills the current process outright.
 */
package com.cyteren.moocsapp.global;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public static void exit() {
        MyActivityManager.finishAll();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
