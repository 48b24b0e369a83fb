/*
 * Holds a course summary reply: name, appellation, child name, phase, and progress as finishCount
 * out of totalCount.
 */
package com.cyteren.moocsapp.bean;

public class CourseBean {
    public int code;
    public String message;
    public DataBean data;

    public static class DataBean {

        public String name;
        public String appellation;
        public String childName;
        public int phase;
        public int finishCount;
        public int totalCount;
    }
}
