/*
 * Question list with code and message; DataBean and OptionsBean are Serializable, but the wrapper
 * is not.
 */
package com.cyteren.moocsapp.bean;

import java.io.Serializable;
import java.util.List;

public class QuestionsBean {
    public int code;
    public String message;
    public List<DataBean> data;

    /**
     * No serialVersionUID is declared, so Java derives one from the class shape and changing
     * fields makes older serialized instances fail to load.
     */
    public static class DataBean implements Serializable {

        public int id;
        public String title;
        public int type;
        public int bestAnswer;
        public int courseId;
        public int specialId;
        public List<OptionsBean> options;
        public int isRight;
        public static class OptionsBean implements Serializable{

            public int id;
            public String answer;
            public int score;
        }
    }
}
