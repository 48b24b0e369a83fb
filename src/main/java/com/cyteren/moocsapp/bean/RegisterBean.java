/*
 * Wraps a DataBean holding a token string, int integral and memberId, and a String gender.
 */
package com.cyteren.moocsapp.bean;

public class RegisterBean {

    public DataBean data;
    public int code;
    public String message;

    public static class DataBean {

        public String toKen;
        public int integral;
        public int memberId;
        public String gender;
    }
}
