/*
 * Holds a code, a message and a list of DataBean entries with id, special name, an int percent and
 * an exam status string.
 */
package com.cyteren.moocsapp.bean;

import java.util.List;

public class MustStudyBean {
    public int code;
    public String message;
    public List<DataBean> data;

    public static class DataBean {

        public int id;
        public String specialName;
        public int percent;
        public String examStatus;
    }
}
