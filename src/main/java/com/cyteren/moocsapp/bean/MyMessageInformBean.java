/*
 * Code, message and a list of DataBean rows that each hold only a date, content text and id.
 */
package com.cyteren.moocsapp.bean;

import java.util.List;

public class MyMessageInformBean {
    public int code;
    public String message;
    public List<DataBean> data;

    public static class DataBean {

        public String date;
        public String content;
        public int id;
    }
}
