package com.cyteren.moocsapp.bean;

/**
 * A member's posts, in the rows of MyPostBean.
 */
public class JZAllPostsBean extends MyPostBean {
}
