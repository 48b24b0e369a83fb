/*
 * Holds a code, a message and a DataBean with two ints, amount and price.
 */
package com.cyteren.moocsapp.bean;

public class PointBean {
    public int code;
    public String message;
    public DataBean data;

    public static class DataBean {

        public int amount;
        public int price;
    }
}
