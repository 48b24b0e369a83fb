/*
 * Code and message, with data as a plain list of strings.
 */
package com.cyteren.moocsapp.bean;

import java.util.List;

public class SearhWordBean {
    public int code;
    public String message;
    public List<String> data;
}
