/*
 * Holds a list reply of entries with id, name, thumbnail, finalist and good-parent flags, and
 * play, praise and review totals.
 */
package com.cyteren.moocsapp.bean;

import java.util.List;

public class GoodAPIBean {
    public int code;
    public String message;
    public List<DataBean> data;

    public static class DataBean {

        public int id;
        public String name;
        public String thumbnail;
        public int finalist;
        public int isGoodParent;
        public int playSum;
        public int praiseSum;
        public int reviewSum;
    }
}
