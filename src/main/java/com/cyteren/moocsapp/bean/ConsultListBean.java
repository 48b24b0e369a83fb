/*
 * Holds a list reply of consult questions with member id, name and image, an anonymity flag,
 * title, content, phase, award, count and date; ConsultByIdBean extends this row.
 */
package com.cyteren.moocsapp.bean;

import java.util.List;

public class ConsultListBean {
    public int code;
    public String message;
    public List<DataBean> data;

    public static class DataBean {

        public int id;
        public int memberId;
        public int isAnonymity;
        public String name;
        public String image;
        public String title;
        public String content;
        /**
         * phase is a String here, shown as it comes.
         */
        public String phase;
        public int award;
        public int count;
        public String date;
    }
}
