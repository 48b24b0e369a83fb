/*
 * Wraps a DataBean with a specialId, a specialName and a list of CoursesBean entries, each with
 * courseId, url, courseName and an int isDeblock.
 */
package com.cyteren.moocsapp.bean;

import java.util.List;

public class VideoZhuantiBean {
    public int code;
    public String message;
    public DataBean data;

    public static class DataBean {

        public int specialId;
        public String specialName;
        public List<CoursesBean> courses;

        public static class CoursesBean {

            public int courseId;
            public String url;
            public int isDeblock;
            public String courseName;
        }
    }
}
