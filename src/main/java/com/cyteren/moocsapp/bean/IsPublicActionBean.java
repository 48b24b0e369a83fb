package com.cyteren.moocsapp.bean;

public class IsPublicActionBean {
    public int code;
    public String message;
    public DataBean data;

    public static class DataBean {

        public int isAllowed;
        /**
         * A String "0"/"1": MyPostActivityAct reads it with getStringExtra.
         */
        public String isAllowedLive;
    }
}
