/*
 * Holds a list reply of rows, each with id, member id, name, image, content, date and an isBest
 * flag.
 */
package com.cyteren.moocsapp.bean;

import java.util.List;

public class ConsultAnswerListBean {
    public int code;
    public String message;
    public List<DataBean> data;

    public static class DataBean {

        public int id;
        public int memberId;
        public String name;
        public String image;
        public String content;
        public String date;
        public int isBest;
    }
}
