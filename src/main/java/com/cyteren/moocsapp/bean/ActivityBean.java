/*
 * Holds a list reply of activities, each with id, title, type, content, begin date, live flag,
 * area, apply status and applicant images; its ApplyListBean is separate from ActionContentBean's.
 */
package com.cyteren.moocsapp.bean;

import java.util.List;

public class ActivityBean {
    public int code;
    public String message;
    public List<DataBean> data;

    public static class DataBean {

        public int id;
        public String title;
        public String type;
        public String content;
        public String beginDate;
        public int isLive;
        public String area;
        /**
         * 1可报名 2已报名 3已结束 4进行中 5名额已满
         */
        public int applyStatus;
        public List<ApplyListBean> applyList;

        public static class ApplyListBean {

            public String image;
        }
    }
}
