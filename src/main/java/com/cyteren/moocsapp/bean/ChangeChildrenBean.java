/*
 * Holds a reply describing one child: appellation, child name and id, plus area id and phase.
 */
package com.cyteren.moocsapp.bean;

public class ChangeChildrenBean {
    public int code;
    public String message;
    public DataBean data;

    public static class DataBean {

        public String appellation;
        public String childName;
        public int childId;
        public int areaId;
        public int phase;
    }
}
