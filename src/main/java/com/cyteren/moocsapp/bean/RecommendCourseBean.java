/*
 * Holds a code, a message and a list of DataBean courses, each with courseId, specialId,
 * thumbnail, courseName, totalPlayNum and reviewNum.
 */
package com.cyteren.moocsapp.bean;

import java.util.List;

public class RecommendCourseBean {

    public int code;
    public String message;
    public List<DataBean> data;

    public static class DataBean {

        public int courseId;
        public String thumbnail;
        public int specialId;
        public String courseName;
        public int totalPlayNum;
        public int reviewNum;
    }
}
