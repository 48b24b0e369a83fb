/*
 * Shows a static page: it supplies its layout and title to BaseActivity, and initPage has nothing
 * to set up.
 */
package com.cyteren.moocsapp.index.aboutme.activity;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BaseActivity;

public class UserKnowActivity extends BaseActivity {


    @Override
    protected int setLayout() {
        return R.layout.activity_userknow;
    }

    @Override
    protected String setOnTopTitle() {
        return "使用须知";
    }

    @Override
    protected void initPage() {

    }
}
