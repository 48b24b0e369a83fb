/*
 * Offers four share targets that all use the same promotional text. initPage binds the four row
 * layouts and registers the activity as their click listener. onClickEvent receives the clicked
 * view and, by its id, builds a ShareAPPUtil from this activity, the text and a platform tag.
 */
package com.cyteren.moocsapp.index.aboutme.activity;

import android.view.View;
import android.widget.LinearLayout;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BaseActivity;
import com.cyteren.moocsapp.umengshare.utils.ShareAPPUtil;

/**
 * 分享页面
 */
public class ShareAppActivity extends BaseActivity implements View.OnClickListener{

    /**
     * The four clickable share rows; each row's id maps to one tag in onClickEvent.
     */
    private LinearLayout qq,qqZone,wxCircle,wx;

    /**
     * 分享的工具类
     */
    private ShareAPPUtil shareAPPUtil;

    @Override
    protected int setLayout() {
        return R.layout.activity_shareapp;
    }

    @Override
    protected String setOnTopTitle() {
        return "与好友分享";
    }

    @Override
    protected void initPage() {

        qq = (LinearLayout) findViewById(R.id.qq_btn);
        qqZone = (LinearLayout) findViewById(R.id.kongjian_btn);
        wxCircle = (LinearLayout) findViewById(R.id.pengyouquan_btn);
        wx = (LinearLayout) findViewById(R.id.weixin_btn);

        qq.setOnClickListener(this);
        qqZone.setOnClickListener(this);
        wxCircle.setOnClickListener(this);
        wx.setOnClickListener(this);

    }

    @Override
    protected void onClickEvent(View v) {
        switch (v.getId()) {

            // A new util is created on every click and the field keeps only the latest one. Its
            // constructor gets the tag "QQ", "QQZone", "WXCircle" or "WX", and ids outside these
            // four cases leave the field unchanged.
            case R.id.qq_btn:
                shareAPPUtil = new ShareAPPUtil(this,"家长慕课是国内首个家庭教育慕课平台，科学又系统、有用又有趣的课程让学习变得更轻松、更快乐！","QQ");
                break;
            case R.id.kongjian_btn:
                shareAPPUtil = new ShareAPPUtil(this,"家长慕课是国内首个家庭教育慕课平台，科学又系统、有用又有趣的课程让学习变得更轻松、更快乐！","QQZone");
                break;
            case R.id.pengyouquan_btn:
                shareAPPUtil = new ShareAPPUtil(this,"家长慕课是国内首个家庭教育慕课平台，科学又系统、有用又有趣的课程让学习变得更轻松、更快乐！","WXCircle");
                break;
            case R.id.weixin_btn:
                shareAPPUtil = new ShareAPPUtil(this,"家长慕课是国内首个家庭教育慕课平台，科学又系统、有用又有趣的课程让学习变得更轻松、更快乐！","WX");
                break;
        }
    }
}
