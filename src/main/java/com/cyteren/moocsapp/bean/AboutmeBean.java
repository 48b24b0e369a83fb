/*
 * Holds the profile reply: code, message, and data with name, signature, image and counters such
 * as attention, fans, integral, notes, posts and collects.
 */
package com.cyteren.moocsapp.bean;

public class AboutmeBean {
    public int code;
    public String message;
    public DataBean data;

    public static class DataBean {

        public String name;
        public String signature;
        public String image;
        public int attention;
        public int fans;
        public int integral;
        public int notes;
        public int posts;
        public int activities;
        public int consults;
        public int collects;
        public int parents;
    }
}
