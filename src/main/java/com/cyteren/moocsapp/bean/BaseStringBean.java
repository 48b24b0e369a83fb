/*
 * Holds a list reply of id and name pairs under code and message.
 */
package com.cyteren.moocsapp.bean;

import java.util.List;

public class BaseStringBean {
    public int code;
    public String message;
    public List<DataBean> data;

    public static class DataBean {

        public int id;
        public String name;
    }
}
