/*
 * Screen that gives BaseActivity its layout and title and does no further setup in initPage.
 */
package com.cyteren.moocsapp.index.goodparent.activity;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BaseActivity;

public class AddSonActivity extends BaseActivity {

    @Override
    protected int setLayout() {
        return R.layout.addsonactivity;
    }

    @Override
    protected String setOnTopTitle() {
        return "添加孩子";
    }

    @Override
    protected void initPage() {

    }
}
