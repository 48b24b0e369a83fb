/*
 * Data holder whose top level uses an int success field instead of code, and whose Data,
 * VideoDataBean, Parent and Ad types are inner, not static, classes.
 */
package com.cyteren.moocsapp.bean;

import java.util.List;

public class TestBean {

    public int success;
    public Data data;
    public String message;

    /**
     * As a non-static inner class, every Data instance is tied to an enclosing TestBean and is
     * created as outer.new Data().
     */
    public class Data {
        public List<VideoDataBean> vedio;
        /**
         * A single Parent with two int counters, unlike vedio and ad, which are lists.
         */
        public Parent parent;
        public List<Ad> ad;
    }

    /**
     * Boolean flags here default to false and int counters to zero until set.
     */
    public class VideoDataBean {

        public int id;
        public boolean isShow;
        public String name;
        public String image;
        public int memberId;
        public boolean isTop;
        public String time;
        public boolean isFinalist;
        public int commentSum;
        public String url;
        public String viewQuantity;
        public String videoThumbnail;
        public boolean isShit;
        public boolean isGoodParent;
        public String learningPhase;
        public String area;
        public String theirSchools;
        public String videoUrl;
        public String videoIntroduce;
        public String introduce;
        public int praises;
        public int praiseSum;
        public int collects;
        public int shitSum;
        public int reviewSum;
        public boolean isWatch;
        public boolean isPublish;
        public boolean isCollect;
        public boolean isPraise;
        public String childrenGrade;
        public int playNum;
    }

    public class Parent {

        public int uploadMedia;
        public int willNum;
    }

    public class Ad {

        public int id;
        public int objectId;
        public String type;
        public String path;
        public int praises;
        public String title;
        public String content;
        public String url;
        public String route;
    }

}
