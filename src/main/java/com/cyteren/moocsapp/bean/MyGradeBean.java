/*
 * Three levels each carry an int named code: the wrapper, DataBean and every SpecialListBean, so
 * readers must pick the right one; DataBean also holds number and the special list.
 */
package com.cyteren.moocsapp.bean;

import java.util.List;

public class MyGradeBean {
    public int code;
    public String message;
    public DataBean data;

    public static class DataBean {

        public int code;
        public int number;
        public List<SpecialListBean> specialList;

        public static class SpecialListBean {

            public int id;
            public String name;
            public int code;
            public int score;
        }
    }
}
