/*
 * Holds the detail reply for one activity: member id, name and image, title, type, date, area,
 * content, activity image, review count, apply status with one image per applicant, good-parent
 * and volunteer flags, account type, and a live flag with push and live URLs.
 */
package com.cyteren.moocsapp.bean;

import java.util.List;

public class ActionContentBean {
    public int code;
    public String message;
    public DataBean data;

    public static class DataBean {

        public int id;
        public int memberId;
        public String name;
        public String image;
        public String title;
        public String type;
        public String date;
        public String area;
        public String content;
        public String actImage;
        public int reviewCount;
        /**
         * 1可报名 2已报名 3已结束 4进行中 5名额已满
         */
        public int applyStatus;
        public List<ApplyListBean> applyList;
        public int isGoodParent;
        public int isVolunteer;
        /**
         * 1官方 2教育局 3学校
         */
        public int acountType;
        public int isLive;
        public String pushUrl;
        public String liveUrl;

        public static class ApplyListBean {

            public String image;
        }
    }
}
