/*
 * Shows a tabbed video list for the category given by the VIDEO_TYPE extra. beforeOnCreate picks
 * the title and whether the top-right text button appears. initPage reads the member's credentials
 * and puts two fragments, newest and hottest, into a ViewPager linked to a TabLayout. For type 1
 * the top-right button asks the server whether the member may share before opening
 * CamerVideoActivity. For type 2 it opens VideoSelectActivity, and the filters it returns are
 * pushed into both fragments.
 */
package com.cyteren.moocsapp.index.goodparent.activity;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BaseActivity;
import com.cyteren.moocsapp.bean.BaseBean;
import com.cyteren.moocsapp.global.MyActivityManager;
import com.cyteren.moocsapp.index.aboutme.adapter.MyFragmentPagerAdapter;
import com.cyteren.moocsapp.index.goodparent.fragment.HotGoodParentFragment;
import com.cyteren.moocsapp.index.goodparent.fragment.NewGoodParentFragment;
import com.cyteren.moocsapp.login.LoginActivity;
import com.cyteren.moocsapp.utils.DialogUtil;
import com.cyteren.moocsapp.utils.GsonUtils;
import com.cyteren.moocsapp.utils.SharedPreferencesUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 好家长/经验祝发布
 */

public class GoodParentVideoActivity extends BaseActivity {


    /**
     * Intent extra key read in beforeOnCreate; 0, 1 and 2 are the handled values.
     */
    public static final String VIDEO_TYPE = "VIDEO_TYPE";

    private boolean isGoodPar;
    private boolean topRighTextBtnVisiable;
    private String topTitle;
    private String memberId, toKen;
    private Context context;
    /**
     * -1 when the extra is missing; then no case matches, the title stays null and the top-right
     * button stays hidden.
     */
    private int video_type;
    private String URL_ISGOOD = "http://203.0.113.10/WisdomMOOC/rest/good/isAllowedShareMedia.do";

    private TabLayout tabLayout;
    private ViewPager viewpager1;
    private List<Fragment> list_fragment;
    private List<String> list_title;
    private FragmentPagerAdapter fpAdapter;
    private NewGoodParentFragment newVideoFragment;
    private HotGoodParentFragment hotVideoFragment;


    //接收筛选的数据
    private String areaId;//地区ID
    private String schoolId;//学校ID
    private String phase;//阶段
    private String isFinalist;//是否是决赛选手
    private String isGoodParent;//是否是好家长


    @Override
    protected int setLayout() {
        return R.layout.tablayout_viewpager;
    }

    @Override
    protected String setOnTopTitle() {
        return topTitle;
    }

    @Override
    protected void beforeOnCreate() {
        // Runs before initPage, so video_type is set by the time assignViews and the fragments
        // read it.
        video_type = getIntent().getIntExtra(VIDEO_TYPE, -1);
        isGoodPar = true;
        switch (video_type) {
            case 0:
                topTitle = "采访视频";
                topRighTextBtnVisiable = false;
                break;
            case 1:
                topTitle = "经验分享";
                topRighTextBtnVisiable = true;
                break;
            case 2:
                topTitle = "好家长评选";
                topRighTextBtnVisiable = true;
                break;
        }
    }

    @Override
    protected boolean setTopRighTextBtnVisiable() {
        return topRighTextBtnVisiable;
    }


    @Override
    protected void onClickTopRightText(View v) {
        // Type 1 checks sharing rights before recording. Type 2 opens the filter screen with
        // request code 0, which onActivityResult handles.
        switch (video_type) {
            case 1:
                IsGoodPar();
                break;
            case 2:
                Intent toSelect = new Intent(this,VideoSelectActivity.class);
                startActivityForResult(toSelect,0);
                break;
        }

    }



    /**
     * 判断是否是好家长
     */
    public void IsGoodPar() {
        // Posts memberId and toKen, read in initPage, with a fixed key. The JSON reply is parsed
        // into BaseBean, and its code decides whether the recorder opens.
        OkHttpUtils.post()
                .url(URL_ISGOOD)
                .addParams("memberId", memberId)
                .addParams("toKen", toKen)
                .addParams("key", "mooc")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        BaseBean baseBean = null;
                        try {
                            baseBean = GsonUtils.jsonTobean(response, BaseBean.class);
                            // Code 1 means the member may share; the response's data is passed to
                            // the recorder as parId.
                            if (baseBean.code == 1) {//是
                                Intent toCamer = new Intent(getApplicationContext(), CamerVideoActivity.class);
                                toCamer.putExtra("parId", baseBean.data);
                                startActivity(toCamer);

                            } else {//不是
                                // This specific message means the member is not logged in: the
                                // login screen opens and every activity registered with
                                // MyActivityManager is closed.
                                if ("请登录".equals(baseBean.message)) {
                                    Intent intent = new Intent(context, LoginActivity.class);
                                    startActivity(intent);
                                    MyActivityManager.finishAll();
                                    return;
                                }
                                String msg = "<font color='#3E3E3E'>抱歉，只有获得</font><font color='#2dafb3'>\"好家长\"</font><font color='#3E3E3E'>称号 才能分享经验哦！</font>";
                                // The HTML-styled text goes into a one-button dialog whose click
                                // handler, MyOnclick, dismisses it.
                                DialogUtil.show_notitle_msg_oneclick(GoodParentVideoActivity.this, false, msg, "好的", new MyOnclick());
                            }
                        } catch (Exception e) {
                            // 解析失败时 baseBean 为空
                            Toast.makeText(context, baseBean != null ? baseBean.message : e.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                    }
                });

    }

    /**
     * Closes the notice dialog when its tv_ok button is pressed; other ids are ignored.
     */
    public class MyOnclick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_ok:
                    DialogUtil.dissmissDialog();
                    break;
            }
        }
    }


    @Override
    protected void initPage() {
        context = getApplicationContext();
        // Missing preferences give empty strings, which are then sent as-is in the sharing check.
        memberId = SharedPreferencesUtils.getString(context, "memberId", "");
        toKen = SharedPreferencesUtils.getString(context, "toKen", "");


        // Must run before the tab loop because it fills list_title and list_fragment.
        assignViews();

        //设置TabLayout标签的显示方式
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        for (String title : list_title) {
            tabLayout.addTab(tabLayout.newTab().setText(title));
        }


        fpAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), list_fragment, list_title);
        viewpager1.setAdapter(fpAdapter);
        // Links the pager to the tabs, so swiping and tab selection follow each other.
        tabLayout.setupWithViewPager(viewpager1);//将TabLayout和ViewPager关联起来。
    }


    private void assignViews() {

        // The top-right label depends on the type: record for 1, filter for 2; other types keep
        // the default text.
        TextView textView = (TextView) getTopRightText();
        textView.setTextColor(getResources().getColor(R.color.appthemecolor));
        switch (video_type) {
            case 1:
                textView.setText("录制");
                break;
            case 2:
                textView.setText("筛选");
                break;
        }

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewpager1 = (ViewPager) findViewById(R.id.viewpager1);

        newVideoFragment = new NewGoodParentFragment();
        hotVideoFragment = new HotGoodParentFragment();

        // Each fragment gets the category before the adapter shows it.
        newVideoFragment.video_type = this.video_type;
        hotVideoFragment.video_type = this.video_type;

        list_fragment = new ArrayList<Fragment>();
        list_fragment.add(newVideoFragment);
        list_fragment.add(hotVideoFragment);

        list_title = new ArrayList<String>();
        list_title.add("最新");
        list_title.add("最热");

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 from the filter screen falls through into case 1. Either code reads the
        // five filter extras and passes them to both fragments, whatever the result code.
        switch (requestCode){
            case 0:
                //接收筛选的数据
                case 1:
                    areaId = data.getStringExtra("areaId");
                    schoolId = data.getStringExtra("schoolId");
                    phase = data.getStringExtra("phase");
                    isFinalist = data.getStringExtra("isFinalist");
                    isGoodParent = data.getStringExtra("isGoodParent");
                    newVideoFragment.setFilter(areaId, schoolId, phase, isFinalist, isGoodParent);
                    hotVideoFragment.setFilter(areaId, schoolId, phase, isFinalist, isGoodParent);

                    break;
        }

    }
}
