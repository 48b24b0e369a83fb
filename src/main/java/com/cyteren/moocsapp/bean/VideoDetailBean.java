/*
 * Wraps one DataBean for a video with phase, specialId, courseId, url, thumbnail, desc, title and
 * names, plus int flags isGraded and isCollected and two counters.
 */
package com.cyteren.moocsapp.bean;

public class VideoDetailBean {

    public int code;
    public String message;
    public DataBean data;

    public static class DataBean {

        public int phase;
        public int specialId;
        public int courseId;
        public String url;
        public int totalPlayNum;
        public int reviewNum;
        public int isGraded;
        public String thumbnail;
        public String desc;
        public int isCollected;
        public String title;
        public String specialName;
        public String courseName;
    }

}
