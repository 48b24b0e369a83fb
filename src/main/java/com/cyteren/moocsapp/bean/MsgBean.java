/*
 * Single-string event posted through EventBus; the text is fixed at construction and read back
 * through getMsg.
 */
package com.cyteren.moocsapp.bean;

/**
 * EventBus message.
 */
public class MsgBean {
    private String msg;

    public MsgBean(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
