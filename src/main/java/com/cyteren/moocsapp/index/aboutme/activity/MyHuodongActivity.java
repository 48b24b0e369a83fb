/*
 * Shows the member's activities in two tabs, joined and started, and adds a top-right text button
 * for publishing a new activity. Each tap on that button re-reads memberId and token and asks the
 * server whether this member may publish. If isAllowed is 1, MyPostActivityAct opens with
 * data.isAllowedLive passed as an extra. If code is 0 and the message is the login prompt, the
 * user goes to LoginActivity and all activities are finished. A reply that neither allows
 * publishing nor has code 0 shows a toast saying permission is missing. The tabs are set up like
 * the other tabbed screens, from parallel fragment and title lists.
 */
package com.cyteren.moocsapp.index.aboutme.activity;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BaseActivity;
import com.cyteren.moocsapp.bean.IsPublicActionBean;
import com.cyteren.moocsapp.global.MyActivityManager;
import com.cyteren.moocsapp.index.aboutme.adapter.MyFragmentPagerAdapter;
import com.cyteren.moocsapp.index.aboutme.fragment.MyActivityFragment;
import com.cyteren.moocsapp.index.aboutme.fragment.MyjoinActivityFragment;
import com.cyteren.moocsapp.login.LoginActivity;
import com.cyteren.moocsapp.utils.GsonUtils;
import com.cyteren.moocsapp.utils.SharedPreferencesUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class MyHuodongActivity extends BaseActivity {
    private TabLayout tabLayout;
    private  ViewPager viewpager1;
    private List<Fragment> list_fragment;
    private List<String> list_title;
    private MyjoinActivityFragment myjoinActivityFragment;
    private MyActivityFragment myActivityFragment;
    private FragmentPagerAdapter fpAdapter;
    private String URL_ISALLOWED = "http://203.0.113.10/WisdomMOOC/rest/activity/isAllowedPublihActivity.do";
    /**
     * Filled on each tap rather than at startup, so the request always uses the credentials stored
     * at that moment.
     */
    private String memberId,toKen;
    @Override
    protected String setOnTopTitle() {
        return "我的活动";
    }

    @Override
    protected boolean setTopRightImgBtnVisiable() {
        return false;
    }

    /**
     * Both top text buttons are turned on. Their labels are set in setTopLeftBtnText and
     * setTopRightBtnText.
     */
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
        // The result of getTopRightText is cast to TextView so that its color and text can be set.
        TextView textView = (TextView) getTopRightText();
        textView.setTextColor(getResources().getColor(R.color.appthemecolor));
        textView.setText("发布活动");
    }

    @Override
    protected void onClickTopRightText(View view) {
        // Read here, before initPostData, because the request takes its parameters from these
        // fields.
        memberId = SharedPreferencesUtils.getString(MyHuodongActivity.this,"memberId","");
        toKen = SharedPreferencesUtils.getString(MyHuodongActivity.this,"toKen","");
        //检测是否具有发布活动的权限
        initPostData();
    }

    /**
     * Each call sends a new request carrying the stored credentials and the fixed key. Which
     * screen opens next, if any, is decided only in onResponse.
     */
    private void initPostData() {
        OkHttpUtils.get().url(URL_ISALLOWED)
                .addParams("memberId",memberId)
                .addParams("toKen",toKen)
                .addParams("key","mooc")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(MyHuodongActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("是否具有发布活动的权限",response);
                try {
                    IsPublicActionBean isPublicActionBean = GsonUtils.jsonTobean(response, IsPublicActionBean.class);
                    // data is checked for null before isAllowed is read, so a reply without data
                    // moves on to the code check instead of throwing.
                    if (isPublicActionBean.data != null && isPublicActionBean.data.isAllowed == 1){
                        //有权限，就跳转的发布活动界面
                        Intent intent = new Intent(MyHuodongActivity.this,MyPostActivityAct.class);
                        // The value is passed through as it is for MyPostActivityAct to read under
                        // the key "isAllowedLive".
                        intent.putExtra("isAllowedLive",isPublicActionBean.data.isAllowedLive);
                        startActivity(intent);
                    }else if (isPublicActionBean.code==0){
                        //登录过期，跳转至登录界面
                        if ("请登录".equals(isPublicActionBean.message)){
                            // Reached only when code is 0 and the message is the login prompt. A
                            // code-0 reply with any other message does nothing.
                            Intent intent =new Intent(MyHuodongActivity.this, LoginActivity.class);
                            startActivity(intent);
                            //退出所有的activity
                            MyActivityManager.finishAll();
                        }
                    }else {
                        Toast.makeText(MyHuodongActivity.this, "您不具备发布活动的权限", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Any exception while parsing or branching shows its message as a toast; no
                    // screen is opened.
                    Toast.makeText(MyHuodongActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    @Override
    protected void setTopLeftBtnText() {
        TextView textView = (TextView) getTopLeftText();
        // The left text button stays visible but is given only spaces, so no label shows.
        textView.setText("    ");
    }

    /**
     * Fragments and titles go in matching order; the adapter in initPage receives both lists.
     */
    private void assignViews() {
        tabLayout=(TabLayout) findViewById(R.id.tabLayout);
        viewpager1=(ViewPager)findViewById(R.id.viewpager1);
        myjoinActivityFragment=new MyjoinActivityFragment();
        myActivityFragment=new MyActivityFragment();
        list_fragment=new ArrayList<>();
        list_fragment.add(myjoinActivityFragment);
        list_fragment.add(myActivityFragment);

        list_title=new ArrayList<>();
        list_title.add("我参与的活动");
        list_title.add("我发起的活动");
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_myaction;
    }

    @Override
    protected void initPage() {
        // The lists must be filled before the tab loop and the adapter read them.
        assignViews();
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        //TabLayout添加tab
        for (String tab : list_title) {
            tabLayout.addTab(tabLayout.newTab().setText(tab));
        }
        fpAdapter=new MyFragmentPagerAdapter(getSupportFragmentManager(),list_fragment,list_title);
        //viewpager加载fragmentpageadapter
        viewpager1.setAdapter(fpAdapter);
        //TabLayout加载viewpager
        tabLayout.setupWithViewPager(viewpager1);
    }
}
