/*
 * Groups string and integer constants for the course module: base addresses, a log path, reply
 * kinds, a page size, post sort keys and a length limit. Interface fields are implicitly public
 * static final.
 */
package com.cyteren.moocsapp.utils;

public interface ConstUtils {
    String BASE_URL = "http://203.0.113.11/WisdomMOOC";
    public final static String Cache_Log_Path = "/Cache/moocs/Log/";

    public final static int SON_ANSWER = 0;//回答
    public final static int POST_REPLY_FOOL = 1;//灌水
    public final static int POST_REPLY_REPLY = 2;//答复
    public final static String KEY="mooc";

    /**
     * 每页最大的条目的数目
     */
    int YOPIC_COUNT = 10;

    String BASEURL = "http://203.0.113.10:8080/CyteRen/";
    /**
     * 热贴
     */
    String HOT = "1";

    /**
     * 新贴
     */
    String NEW = "2";

    // 最大长度
    int MAXLENGS=800;
}
