/*
 * The wrapper code is an int while DataBean.code is a String.
 */
package com.cyteren.moocsapp.bean;

public class PhoneBean {
    public int code;
    public String message;
    public DataBean data;

    public static class DataBean {

        public String code;
        public String phone;
    }
}
