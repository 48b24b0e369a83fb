/*
 * Holds a code, a message and a list of DataBean videos with id, String type, title, viewSum,
 * thumbnail, objectId and specialId.
 */
package com.cyteren.moocsapp.bean;

import java.util.List;

public class MyVideoBean {
    public int code;
    public String message;
    public List<DataBean> data;

    public static class DataBean {

        public int id;
        public String type;
        public String title;
        public int viewSum;
        public String thumbnail;
        public int objectId;
        public int specialId;
    }
}
