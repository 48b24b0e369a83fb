/*
 * Settings menu whose six rows each open a separate screen. Every row uses the activity as its
 * listener, so clicks arrive through BaseActivity.onClick at onClickEvent.
 */
package com.cyteren.moocsapp.index.aboutme.activity;

import android.content.Intent;
import android.view.View;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BaseActivity;

/**
 * 系统设置
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected int setLayout() {
        return R.layout.activity_setting;
    }

    @Override
    protected String setOnTopTitle() {
        return "系统设置";
    }

    @Override
    protected void initPage() {
        // Each id registered here needs a matching case below, or its click does nothing.
        findViewById(R.id.ll_accountmanage).setOnClickListener(this);
        findViewById(R.id.ll_pushsetting).setOnClickListener(this);
        findViewById(R.id.ll_feedback).setOnClickListener(this);
        findViewById(R.id.ll_shareapp).setOnClickListener(this);
        findViewById(R.id.ll_userknow).setOnClickListener(this);
        findViewById(R.id.ll_aboutus).setOnClickListener(this);
    }

    @Override
    protected void onClickEvent(View v) {
        // Ids without a case fall through the switch silently; the settings screen stays open
        // after each launch.
        switch (v.getId()) {
            // Launches go through startActivity rather than intentActivity, so nothing is finished
            // here.
            case R.id.ll_accountmanage:
                startActivity(new Intent(this, AccountManageActivity.class));
                break;
            case R.id.ll_pushsetting:
                startActivity(new Intent(this, PushSettingActivity.class));
                break;
            case R.id.ll_feedback:
                startActivity(new Intent(this, FeedBackActivity.class));
                break;
            case R.id.ll_shareapp:
                startActivity(new Intent(this, ShareAppActivity.class));
                break;
            case R.id.ll_userknow:
                startActivity(new Intent(this, UserKnowActivity.class));
                break;
            case R.id.ll_aboutus:
                startActivity(new Intent(this, AboutUsActivity.class));
                break;
        }
    }
}
