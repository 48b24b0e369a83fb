/*
 * Carries a list of QuestionsBean rows and an Integer-to-Boolean map as one Serializable object;
 * serializing it succeeds only if the stored list and its rows are serializable too.
 */
package com.cyteren.moocsapp.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class ExamResultBean implements Serializable {
    private List<QuestionsBean.DataBean> data;
    private HashMap<Integer, Boolean> isBestMap;

    public List<QuestionsBean.DataBean> getData() {
        return data;
    }

    public void setData(List<QuestionsBean.DataBean> data) {
        this.data = data;
    }

    public HashMap<Integer, Boolean> getIsBestMap() {
        return isBestMap;
    }

    public void setIsBestMap(HashMap<Integer, Boolean> isBestMap) {
        this.isBestMap = isBestMap;
    }
}
