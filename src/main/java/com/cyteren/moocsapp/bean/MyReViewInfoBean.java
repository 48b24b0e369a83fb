/*
 * Code, message and a list of DataBean rows linking several ids, memberId, beMemberId, rootId,
 * objectId and replyId, alongside name, image, content, an int type and a date.
 */
package com.cyteren.moocsapp.bean;

import java.util.List;

public class MyReViewInfoBean {
    public int code;
    public String message;
    public List<DataBean> data;

    public static class DataBean {

        public int id;
        public String name;
        public String content;
        public int beMemberId;
        public int rootId;
        public int memberId;
        public String image;
        public int objectId;
        public int type;
        public String date;
        public int replyId;
    }
}
