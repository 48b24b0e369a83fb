package com.cyteren.moocsapp.bean;

/**
 * The praisers of a post: data.praiseMembers as in TopicContentBean.
 */
public class LikeBean extends TopicContentBean {
}
