/*
 * Holds a code, a message and a list of DataBean posts with author fields, int flags isBest and
 * isPraised, counts praiseSum and replySum, title, intro and a list of url strings.
 */
package com.cyteren.moocsapp.bean;

import java.util.List;

public class MyPostBean {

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
        public String intro;
        public List<String> urls;
    }
}
