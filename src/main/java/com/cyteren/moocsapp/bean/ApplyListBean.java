/*
 * Holds a reply whose data wraps replyList, where each row has id, memberId, memberName,
 * beMemberName, image, date and content.
 */
package com.cyteren.moocsapp.bean;

import java.util.List;

public class ApplyListBean {
    public int code;
    public String message;
    public DataBean data;

    public static class DataBean {

        public List<ReplyListBean> replyList;

        public static class ReplyListBean {

            public int id;
            public int memberId;
            public String memberName;
            public String beMemberName;
            public String image;
            public String date;
            public String content;
        }
    }
}
