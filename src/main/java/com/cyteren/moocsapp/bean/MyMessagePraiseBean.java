/*
 * Holds a code, a message and a list of DataBean rows naming a member, a course name, title, date,
 * image, an objectId and a String type.
 */
package com.cyteren.moocsapp.bean;

import java.util.List;

public class MyMessagePraiseBean {
    public int code;
    public String message;
    public List<DataBean> data;

    public static class DataBean {

        public int id;
        public String name;
        public String courseName;
        public String title;
        public String date;
        public String image;
        public int objectId;
        public String type;
        public int memberId;
    }
}
