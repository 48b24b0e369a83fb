package com.cyteren.moocsapp.bean;

/**
 * The shared reply {code, message, data}: data is a plain String, as in SaveAskBean.
 */
public class BaseBean extends SaveAskBean {
}
