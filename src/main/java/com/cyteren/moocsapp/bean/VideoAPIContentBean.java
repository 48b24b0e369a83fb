/*
 * Wraps one DataBean of video details with school, grade, area and url strings, int counters and
 * flags, a fileId and a list of PraiseListBean entries.
 */
package com.cyteren.moocsapp.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VideoAPIContentBean {
    public int code;
    public String message;
    public DataBean data;

    public static class DataBean {

        public String school;
        public String declaration;
        public String grade;
        public int memberId;
        public int isPraised;
        public int reviewSum;
        public int isCollected;
        public String name;
        public int id;
        // "class" is a Java keyword, so the JSON key is mapped explicitly
        @SerializedName("class")
        public String classX;
        /**
         * Every other field maps under its own name, since only classX carries a SerializedName
         * annotation.
         */
        public String area;
        public String url;
        public int count;
        public String fileId;
        public List<PraiseListBean> praiseList;

        public static class PraiseListBean {
            public String image;
            public int memberId;
        }
    }

}
