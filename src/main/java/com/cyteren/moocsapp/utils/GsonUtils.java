/*
 * Wraps Gson conversion in both directions so callers get null instead of an exception: each
 * method builds a fresh Gson, converts inside a try block, and on any Exception prints the stack
 * trace and returns the still-null result.
 */
package com.cyteren.moocsapp.utils;

import com.google.gson.Gson;

/**
 * Json 工具类
 */

public class GsonUtils {
    /**
     * json转换成对象，解析失败时返回null
     */
    public static <T> T jsonTobean(String result, Class<T> clazz) {
        T t = null;
        try {
            Gson gson = new Gson();
            t = gson.fromJson(result, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;

    }


    /**
     * 对象转换成json，失败时返回null
     */
    public static String objectToJsonStr(Object obj) {
        String jsonStr = null;
        try {
            Gson gson = new Gson();
            jsonStr = gson.toJson(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonStr;
    }

}
