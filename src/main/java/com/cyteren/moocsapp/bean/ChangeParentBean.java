package com.cyteren.moocsapp.bean;

public class ChangeParentBean {
    public int code;
    public String message;
    public DataBean data;

    public static class DataBean {

        public int memberId;
        /**
         * Spelled token here, unlike toKen in LoginBean.
         */
        public String token;
        public int childId;
    }
}
