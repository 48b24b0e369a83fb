/*
 * Adds nothing to its parent list adapter: the single constructor hands the context straight up,
 * so every row and all data handling come from the parent class.
 */
package com.cyteren.moocsapp.index.consult.adapter;

import android.content.Context;

import com.cyteren.moocsapp.index.fragment.adapter.ConsultListAdapter2;

//咨询师详情-回答过的问题（固定示例行）
public class ConsultDetailListAdapter extends ConsultListAdapter2 {
    public ConsultDetailListAdapter(Context context) {
        super(context);
    }
}
