/*
 * Wraps one DataBean for a video with title, description, url and fileId, int isCollected and
 * isPraised flags, two counters and a list of PraiseListBean image and memberId pairs.
 */
package com.cyteren.moocsapp.bean;

import java.util.List;

public class VideoCoverBean {
    public int code;
    public String message;
    public DataBean data;

    public static class DataBean {

        public int praiseSum;
        public int reviewSum;
        public String title;
        public int memberId;
        public String fileId;
        public String description;
        public int id;
        public int isCollected;
        public int isPraised;
        public String url;
        public List<PraiseListBean> praiseList;

        public static class PraiseListBean {
            public String image;
            public int memberId;
        }
    }
}
