/*
 * Reuses the parent adapter's answer rows, passing null as the parent's second constructor
 * argument and fixing the boolean flag of its setData to true.
 */
package com.cyteren.moocsapp.index.course.adapter;

import android.content.Context;

import com.cyteren.moocsapp.index.aboutme.adapter.MyConsultDetailAdapter;

import java.util.List;

//问题详情-回答列表：与"我的咨询详情"相同的回答行，只读（不显示"选为最佳答案"）
public class AnswerAdapter extends MyConsultDetailAdapter {

    public AnswerAdapter(Context ct) {
        super(ct, null);
    }

    public void setData(List l) {
        setData(l, true);
    }
}
