/*
 * The payload data is a bare int, defaulting to zero when unset.
 */
package com.cyteren.moocsapp.bean;

public class ScoreBean {
    public int code;
    public String message;
    public int data;
}
