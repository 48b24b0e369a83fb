/*
 * Unlike most wrappers here, data is a single String, not an object.
 */
package com.cyteren.moocsapp.bean;

public class SaveAskBean {
    public int code;
    public String message;
    public String data;
}
