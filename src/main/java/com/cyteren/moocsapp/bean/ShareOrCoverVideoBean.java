/*
 * Holds a code, a message and a list of DataBean videos carrying id, name, thumbnail, date,
 * memberId, an int isUp and three counters.
 */
package com.cyteren.moocsapp.bean;

import java.util.List;

public class ShareOrCoverVideoBean {
    public int code;
    public String message;
    public List<DataBean> data;

    public static class DataBean {

        public int id;
        public String name;
        public String thumbnail;
        public String date;
        public int viewSum;
        public int memberId;
        public int isUp;
        public int praiseSum;
        public int reviewSum;
    }
}
