/*
 * Public-field data holder: code, message and a DataBean whose total sits beside a list of
 * ContentBean items, each with an id, type, path and objectId.
 */
package com.cyteren.moocsapp.bean;

import java.util.List;

public class LunBoBean {
    public int code;
    public String message;
    public DataBean data;

    public static class DataBean {

        public int total;
        public List<ContentBean> content;

        public static class ContentBean {

            public int id;
            public int type;
            public String path;
            public int objectId;
        }
    }
}
