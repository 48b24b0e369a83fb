/*
 * Holds a reply whose data.content rows inherit consultationId, title, content and date from
 * AnswerBean.DataBean and add count.
 */
package com.cyteren.moocsapp.bean;

import java.util.List;

public class AskBean {
    public int code;
    public String message;
    public DataBean data;

    public static class DataBean {

        public List<ContentBean> content;

        public static class ContentBean extends AnswerBean.DataBean {

            public int count;
        }
    }
}
