/*
 * Holds a code, a message and a list of DataBean notes with int isAdopt and isParised flags,
 * praiseSum and adoptSum counters, and author fields.
 */
package com.cyteren.moocsapp.bean;

import java.util.List;

public class VideoNoteBean {


    public int code;
    public String message;
    public List<DataBean> data;

    public static class DataBean {

        public int isAdopt;
        public String date;
        public int praiseSum;
        public int memberId;
        public int adoptSum;
        public int id;
        public String content;
        public String image;
        public int isParised;
        public String name;
    }
}
