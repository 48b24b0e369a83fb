/*
 * Holds a code, a message and a list of DataBean rows, each with an int type, sender fields,
 * content, date and an int isRead flag.
 */
package com.cyteren.moocsapp.bean;

import java.util.List;

public class MyMessageBean {
    public int code;
    public String message;
    public List<DataBean> data;

    public static class DataBean {

        public int type;
        public int memberId;
        public String content;
        public String date;
        public int id;
        public String name;
        public String image;
        public int isRead;
    }

}
