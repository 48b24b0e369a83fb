/*
 * Holds a code, a message and a list of DataBean topics whose rows match MyPostBean's DataBean
 * plus an int viewSum, including author fields, flags, counters, intro and url strings.
 */
package com.cyteren.moocsapp.bean;

import java.util.List;

public class TopicBean {
    public int code;
    public String message;
    public List<DataBean> data;

    public static class DataBean {

        public int memberId;
        public String image;
        public int isBest;
        public int isPraised;
        public String categoryName;
        public String name;
        public String date;
        public int praiseSum;
        public int id;
        public int viewSum;
        public String title;
        public int replySum;
        public String intro;
        public List<String> urls;
    }
}
