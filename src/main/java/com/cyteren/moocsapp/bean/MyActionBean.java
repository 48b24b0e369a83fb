/*
 * Code, message and a list of DataBean rows; the dates differ in type here, with date kept as a
 * String and endDate as a long.
 */
package com.cyteren.moocsapp.bean;

import java.util.List;

public class MyActionBean {
    public int code;
    public String message;
    public List<DataBean> data;

    public static class DataBean {

        public int id;
        public int activityId;
        public String title;
        public String content;
        public String date;
        public String type;
        public String area;
        public int applyStatus;
        public long endDate;
    }
}
