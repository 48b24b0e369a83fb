/*
 * Wraps one DataBean for a shared video with counters, flags, fileId, title, url and a list of
 * PraiseMembersBean entries.
 */
package com.cyteren.moocsapp.bean;

import java.util.List;

public class VideoShareContentBean {
    public int code;
    public String message;
    public DataBean data;

    public static class DataBean {

        public int memberId;
        public int praiseSum;
        public String date;
        public int isCollected;
        public String fileId;
        public String title;
        /**
         * year, area and name are typed Object, so their runtime type is open and callers must
         * check it before casting.
         */
        public Object year;
        public int isPraised;
        public int id;
        public Object area;
        public int reviewSum;
        public String url;
        public Object name;
        public List<PraiseMembersBean> praiseMembers;

        public static class PraiseMembersBean {
            public int memberId;
            public String image;
        }
    }
}
