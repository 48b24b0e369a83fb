/*
 * Holds a list reply of children, each with id, name, school, grade and clazz.
 */
package com.cyteren.moocsapp.bean;

import java.util.List;

public class ChildrenIDBean {
    public int code;
    public String message;
    public List<DataBean> data;

    public static class DataBean {

        public int childId;
        public String childName;
        public String school;
        public String grade;
        public String clazz;
    }
}
