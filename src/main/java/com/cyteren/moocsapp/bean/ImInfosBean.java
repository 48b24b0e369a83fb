package com.cyteren.moocsapp.bean;

/**
 * The messages of one conversation, shaped as the private-letter rows of MyMessageBean.
 */
public class ImInfosBean extends MyMessageBean {
}
