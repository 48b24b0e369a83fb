/*
 * Holds a code, a message and a list of DataBean rows with title, content, date, area, url, type,
 * an int applyCount and an int status.
 */
package com.cyteren.moocsapp.bean;

import java.util.List;

public class MyActivityBean {
    public int code;
    public String message;
    public List<DataBean> data;

    public static class DataBean {

        public int id;
        public String title;
        public String content;
        public String date;
        public String area;
        public String url;
        public String type;
        public int applyCount;
        public int status;
    }
}
