/*
 * Wraps one DataBean with an int total and a list of ContentBean notes; each note carries author
 * fields (memberId, image, userName), noteId, date, courseName, content and two int counters,
 * adoptNum and priaseNum.
 */
package com.cyteren.moocsapp.bean;

import java.util.List;

public class MyNoteBean {

    public int code;
    public String message;
    public DataBean data;

    public static class DataBean {

        public int total;
        public List<ContentBean> content;

        public static class ContentBean {

            public int memberId;
            public String image;
            public String userName;
            public int adoptNum;
            public int noteId;
            public String date;
            public String courseName;
            public int priaseNum;
            public String content;
        }
    }
}
