/*
 * Reuses MyAskAdapter's row layout and binding unchanged for answer lists; the constructor only
 * forwards its arguments.
 */
package com.cyteren.moocsapp.index.aboutme.adapter;

import android.content.Context;

import java.util.List;

//我的咨询-我的回答 Adapter
public class MyAnswerAdapter extends MyAskAdapter {

    public MyAnswerAdapter(Context ct, List list) {
        super(ct, list);
    }
}
