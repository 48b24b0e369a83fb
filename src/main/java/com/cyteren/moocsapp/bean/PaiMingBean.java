/*
 * Wraps a DataBean whose int count sits beside a list of MembersBean entries; each entry has
 * profile fields, a String gender and int rankPraise and amount.
 */
package com.cyteren.moocsapp.bean;

import java.util.List;

public class PaiMingBean {
    public int code;
    public String message;
    public DataBean data;

    public static class DataBean {

        public int count;
        public List<MembersBean> members;

        public static class MembersBean {

            public int id;
            public String gender;
            public String name;
            public String image;
            public String signature;
            public int rankPraise;
            public int amount;
        }
    }
}
