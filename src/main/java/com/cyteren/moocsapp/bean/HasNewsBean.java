package com.cyteren.moocsapp.bean;

/**
 * data is 1 when there are unread messages.
 */
public class HasNewsBean extends ScoreBean {
}
