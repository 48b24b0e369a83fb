/*
 * Code, message and a list of DataBean rows holding an author (memberId, name, image), a title and
 * content, and two separate date strings, date and noteDate.
 */
package com.cyteren.moocsapp.bean;

import java.util.List;

public class MyMessageAdoptBean {

    public int code;
    public String message;
    public List<DataBean> data;

    public static class DataBean {

        public int id;
        public int memberId;
        public String name;
        public String title;
        public String content;
        public String date;
        public String image;
        public String noteDate;
    }
}
