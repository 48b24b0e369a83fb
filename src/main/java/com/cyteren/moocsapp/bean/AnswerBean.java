/*
 * Holds a list reply of rows with consultation id, title, content and date; AskBean extends this
 * row.
 */
package com.cyteren.moocsapp.bean;

import java.util.List;

public class AnswerBean {
    public int code;
    public String message;
    public List<DataBean> data;

    public static class DataBean {

        public int consultationId;
        public String title;
        public String content;
        public String date;
    }
}
