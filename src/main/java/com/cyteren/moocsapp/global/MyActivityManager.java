/*
 * Keeps a static list of live activities that BaseActivity adds in onCreate and removes in
 * onDestroy, so the app can finish all of them or all but one.
 */
package com.cyteren.moocsapp.global;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理打开的Activity
 */
public class MyActivityManager {

    private static List<Activity> activities = new ArrayList<>();

    public static void add(Activity activity) {
        activities.add(activity);
    }

    public static void remove(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Iterates a copy, then empties the list at once rather than waiting for each onDestroy.
     */
    public static void finishAll() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }

    /**
     * 关闭除keep以外的所有Activity
     */
    public static void finish(Activity keep) {
        // The loop removes from the shared list, so it walks a copy to avoid a
        // ConcurrentModificationException.
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity != keep) {
                activity.finish();
                activities.remove(activity);
            }
        }
    }
}
