/*
 * Wraps one DataBean for a single topic: author fields, contentText and titleText, int flags and
 * counters, plus lists of UrlsBean and PraiseMembersBean entries.
 */
package com.cyteren.moocsapp.bean;

import java.util.List;

public class TopicContentBean {
    public int code;
    public String message;
    public DataBean data;

    public static class DataBean {

        public int memberId;
        public String image;
        public String contentText;
        public int isBest;
        public int isPraised;
        public String categoryName;
        public int praiseSum;
        public String name;
        public String date;
        public String titleText;
        public int id;
        public int replySum;
        public int viewSum;
        public List<UrlsBean> urls;
        public List<PraiseMembersBean> praiseMembers;

        public static class UrlsBean {

            /**
             * width and height are typed Object, so they can hold any value type; readers must
             * check or cast before using them as numbers.
             */
            public Object width;
            public Object height;
            public int id;
            public String url;
        }

        public static class PraiseMembersBean {
            public int memberId;
            public String image;

            public String name;
        }
    }
}
