/*
 * Holds a code, a message and a list of DataBean videos with thumbnail, name, id, an int
 * isOriginal, memberId, date and three counters.
 */
package com.cyteren.moocsapp.bean;

import java.util.List;

public class VideoLibraryBean {
    public int code;
    public String message;
    public List<DataBean> data;

    public static class DataBean {

        public String thumbnail;
        public String name;
        public int id;
        public int isOriginal;
        public int memberId;
        public String date;
        public int reviewSum;
        public int viewSum;
        public int praiseSum;
    }
}
