/*
 * Holds a list reply of entries, each with id, member id, name, image, date, content and a reply
 * count.
 */
package com.cyteren.moocsapp.bean;

import java.util.List;

public class AllApplyBean {
    public int code;
    public String message;
    public List<DataBean> data;

    public static class DataBean {

        public int id;
        public int memberId;
        public String name;
        public String image;
        public String date;
        public String content;
        public int replyCount;
    }
}
