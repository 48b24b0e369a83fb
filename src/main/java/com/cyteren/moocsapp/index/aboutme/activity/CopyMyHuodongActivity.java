/*
 * Shows the my-activities page as a list filled by MyHuodongListAdapter under a customised top
 * bar. The top-bar overrides hide the right image button and show both text buttons. They give the
 * right one the theme color and a publish-activity label, and fill the left one with spaces.
 */
package com.cyteren.moocsapp.index.aboutme.activity;

import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BaseActivity;
import com.cyteren.moocsapp.index.aboutme.adapter.MyHuodongListAdapter;

public class CopyMyHuodongActivity extends BaseActivity {

    private ListView listView;
    private GoogleApiClient client;

    @Override
    protected int setLayout() {
        return R.layout.activity_myhuodong;
    }

    @Override
    protected String setOnTopTitle() {
        return "我的活动";
    }

    @Override
    protected boolean setTopRightImgBtnVisiable() {
        return false;
    }

    @Override
    protected boolean setTopLeftTextBtnVisiable() {
        return true;
    }

    @Override
    protected boolean setTopRighTextBtnVisiable() {
        return true;
    }

    @Override
    protected void setTopRightBtnText() {
        TextView topRightText = (TextView) getTopRightText();
        topRightText.setTextColor(getResources().getColor(R.color.appthemecolor));
        topRightText.setText("发布活动");
    }

    @Override
    protected void setTopLeftBtnText() {
        TextView topLeftText = (TextView) getTopLeftText();
        // Made visible by setTopLeftTextBtnVisiable yet holding only spaces, so the left side
        // takes room with no readable label.
        topLeftText.setText("    ");//空白占位文字

    }

    @Override
    protected void initPage() {
        listView= (ListView) findViewById(R.id.listview);
        listView.setAdapter(new MyHuodongListAdapter(CopyMyHuodongActivity.this));

    }
}
