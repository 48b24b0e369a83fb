/*
 * Holds a code, a message and a list of DataBean hits with id, title, name, thumbnail, specialId
 * and an int isAnonymity.
 */
package com.cyteren.moocsapp.bean;

import java.util.List;

public class SearchResultBean {
    public int code;
    public String message;
    public List<DataBean> data;

    public static class DataBean {

        public int id;
        public String title;
        public String name;
        public String thumbnail;
        public int specialId;
        public int isAnonymity;
    }
}
