/*
 * Holds a code, a message and a list whose rows match MyPostBean's DataBean, except that intro and
 * urls are absent and an int postId is added.
 */
package com.cyteren.moocsapp.bean;

import java.util.List;

public class MyTopicBean {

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
        public String title;
        public int replySum;
        public int postId;
    }
}
