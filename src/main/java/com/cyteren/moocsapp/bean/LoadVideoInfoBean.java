/*
 * Groups video entries filled through constructors rather than field by field, one ContentBean
 * each with path, title, thumbnail, play count and review count; the list passed in is kept as
 * given.
 */
package com.cyteren.moocsapp.bean;

import java.util.List;

public class LoadVideoInfoBean {
    public List<ContentBean> content;

    public LoadVideoInfoBean(List<ContentBean> content) {
        this.content = content;
    }

    public static class ContentBean {

        public String path;
        public String title;
        public String thumbnail;
        public int totalPlayNum;
        public int reviewNum;

        public ContentBean(String path, String title, String thumbnail, int totalPlayNum, int reviewNum) {
            this.path = path;
            this.title = title;
            this.thumbnail = thumbnail;
            this.totalPlayNum = totalPlayNum;
            this.reviewNum = reviewNum;
        }
    }
}
