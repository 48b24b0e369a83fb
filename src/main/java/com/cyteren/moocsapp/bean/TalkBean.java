/*
 * data is a list of lists, so each inner list groups several DataBean entries, each with a tier,
 * an id and an int isHost.
 */
package com.cyteren.moocsapp.bean;

import java.util.List;

public class TalkBean {
    public int code;
    public String message;
    public List<List<DataBean>> data;

    public static class DataBean {

        public int memberId;
        public String name;
        public String image;
        public String date;
        public String content;
        public int tier;
        public int id;
        public int isHost;
    }
}
