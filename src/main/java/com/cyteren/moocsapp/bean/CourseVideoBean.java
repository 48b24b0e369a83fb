/*
 * Holds a list reply of course videos with id, title, thumbnail, view lock, learning status, and
 * view and review totals.
 */
package com.cyteren.moocsapp.bean;

import java.util.List;

public class CourseVideoBean {
    public int code;
    public String message;
    public List<DataBean> data;

    public static class DataBean {

        public int id;
        public String title;
        public String thumbnail;
        /**
         * 0 locked
         */
        public int canView;
        /**
         * 0未学习 1继续学习 2完成学习
         */
        public int status;
        public int viewSum;
        public int reviewSum;
    }
}
