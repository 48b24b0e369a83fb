/*
 * Static screen for score levels and their benefits; everything comes from the layout, so initPage
 * has nothing to set up.
 */
package com.cyteren.moocsapp.index.aboutme.activity;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BaseActivity;

/**
 * 积分等级权益
 */

public class ScoreGradeActivity extends BaseActivity {
    @Override
    protected int setLayout() {
        return R.layout.activity_scoregrade;
    }

    @Override
    protected String setOnTopTitle() {
        return "积分等级权益";
    }

    @Override
    protected void initPage() {

    }
}
