/*
 * Code, message and a list of DataBean rows; each row carries author fields (memberId, name,
 * image), the text, a phase kept as a String, and int score and reviewSum.
 */
package com.cyteren.moocsapp.bean;

import java.util.List;

public class MyAskBean {
    public int code;
    public String message;
    public List<DataBean> data;

    public static class DataBean {

        public int id;
        public int memberId;
        public String name;
        public String image;
        public String title;
        public String content;
        public String phase;
        public String date;
        public int score;
        public int reviewSum;
        public int conId;
    }
}
