/*
 * Holds one DataBean that groups three single objects rather than lists: an InformBean, an
 * AdoptBean and a PraiseBean, each with its own date, name and int isRead.
 */
package com.cyteren.moocsapp.bean;

public class MyInformBean {
    public int code;
    public String message;
    public DataBean data;

    public static class DataBean {

        public InformBean inform;
        public AdoptBean adopt;
        public PraiseBean praise;

        public static class InformBean {

            public String content;
            public String date;
            public String name;
            public int type;
            public int isRead;
        }

        public static class AdoptBean {

            public String date;
            public String name;
            public String title;
            public int isRead;
        }

        /**
         * Here type is a String while InformBean.type is an int, so the two cannot be compared
         * directly.
         */
        public static class PraiseBean {

            public int objectId;
            public String date;
            public String name;
            public String type;
            public int isRead;
            public String content;
        }
    }
}
