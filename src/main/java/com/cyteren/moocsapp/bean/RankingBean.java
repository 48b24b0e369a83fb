package com.cyteren.moocsapp.bean;

import java.util.List;

/**
 * Wraps a DataBean with ints percent and memberRank plus a list of ParentsBean rows holding
 * profile fields, nickname, an int gender and the counters isParised, pariseSum and amount.
 */
public class RankingBean {
    public int code;
    public String message;
    public DataBean data;

    public static class DataBean {

        public int percent;
        public int memberRank;
        public List<ParentsBean> parents;

        public static class ParentsBean {

            public int id;
            public String name;
            public String image;
            public int isParised;
            public int pariseSum;
            public int amount;
            public int gender;
            public String nickname;
            public String signature;
        }
    }
}
