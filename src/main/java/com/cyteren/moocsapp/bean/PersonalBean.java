/*
 * Wraps one DataBean of member profile fields: names, birth and gender as Strings, an int phase
 * and integral, plus phone and token strings.
 */
package com.cyteren.moocsapp.bean;

public class PersonalBean {

    public DataBean data;
    public int code;
    public String message;

    public static class DataBean {

        public int memberId;
        public String appellation;
        public String name;
        public String birth;
        public String gender;
        public String image;
        public String nickName;
        public String signature;
        public int phase;
        public String education;
        public int integral;
        public String phone;
        public String token;
    }
}
