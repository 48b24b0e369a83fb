/*
 * Wraps a DataBean holding a total count and a list of ContentBean members; total is a separate
 * field, so nothing here ties it to content's size.
 */
package com.cyteren.moocsapp.bean;

import java.util.List;

public class MyFansBean {
    public int code;
    public String message;
    public DataBean data;

    public static class DataBean {

        public int total;
        public List<ContentBean> content;

        public static class ContentBean {

            public int memberId;
            public String name;
            public String image;
            public String gender;
            public String signature;
        }
    }
}
