/*
 * Reads and writes strings and booleans in one private preferences file named "config". Each call
 * fetches that file from the given context, so all callers share the same values.
 */
package com.cyteren.moocsapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 登录状态等保存在 config 文件中
 */
public class SharedPreferencesUtils {

    private static final String NAME = "config";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void saveString(Context context, String key, String value) {
        // commit writes synchronously and blocks the calling thread until the file is saved.
        getSp(context).edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key, String defValue) {
        return getSp(context).getString(key, defValue);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        getSp(context).edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getSp(context).getBoolean(key, defValue);
    }
}
