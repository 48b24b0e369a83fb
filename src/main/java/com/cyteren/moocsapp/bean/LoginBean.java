/*
 * Plain data holder with public fields and no logic: a top-level code and message plus one nested
 * DataBean of member, child and token values.
 */
package com.cyteren.moocsapp.bean;

public class LoginBean {
    public DataBean data;
    public int code;
    public String message;

    public static class DataBean {

        public int memberId;
        public int childId;
        public int childAreaId;
        public String name;
        public String image;
        public String childName;
        public String toKen;
        public int phase;
    }

}
