/*
 * A screen titled 记账提醒 whose top bar shows a "保存" text button in the theme color; initPage sets up
 * nothing, so only the layout appears.
 */
package com.cyteren.moocsapp.index.goodparent.activity;

import android.widget.TextView;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BaseActivity;

public class WriteBillAlertActivity extends BaseActivity {
    @Override
    protected int setLayout() {
        return R.layout.activity_writebillalert;
    }

    @Override
    protected String setOnTopTitle() {
        return "记账提醒";
    }

    @Override
    protected boolean setTopRighTextBtnVisiable() {
        return true;
    }

    @Override
    protected void setTopRightBtnText() {
        TextView right = (TextView) getTopRightText();
        right.setTextColor(this.getResources().getColor(R.color.appthemecolor));
        right.setText("保存");
    }

    @Override
    protected void initPage() {

    }
}
