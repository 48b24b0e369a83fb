/*
 * Wraps one DataBean of member profile data in which gender and the flags isAttention, isVolunteer
 * and isGoodParent are ints, alongside fansCount and attentionCount.
 */
package com.cyteren.moocsapp.bean;

public class UserHomeHeadBean {
    public int code;
    public String message;
    public DataBean data;

    public static class DataBean {

        public int memberId;
        public String name;
        public String image;
        public String signature;
        public int gender;
        public int isAttention;
        public int isVolunteer;
        public int fansCount;
        public int attentionCount;
        public int isGoodParent;
    }
}
