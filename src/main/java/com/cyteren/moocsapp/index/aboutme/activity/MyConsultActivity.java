/*
 * Shows the current user's questions and answers as two swipeable tabs. initPage first calls
 * assignViews, which finds the views and builds two parallel lists of fragments and titles. It
 * then adds one fixed tab per title, hands both lists to MyFragmentPagerAdapter and binds the
 * TabLayout to the ViewPager. The layout, top title and hidden top-right button come from the
 * three overrides.
 */
package com.cyteren.moocsapp.index.aboutme.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BaseActivity;
import com.cyteren.moocsapp.index.aboutme.adapter.MyFragmentPagerAdapter;
import com.cyteren.moocsapp.index.aboutme.fragment.MyAnswerFragment;
import com.cyteren.moocsapp.index.aboutme.fragment.MyAskFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的问答
 */

public class MyConsultActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewpager1;
    private List<Fragment> list_fragment;
    private List<String> list_title;
    private FragmentPagerAdapter fpAdapter;
    private MyAskFragment myAskFragment;
    private MyAnswerFragment myAnswerFragment;

    @Override
    protected int setLayout() {
        return R.layout.activity_myaction;
    }

    @Override
    protected String setOnTopTitle() {
        return "我的问答";
    }

    @Override
    protected boolean setTopRightImgBtnVisiable() {
        return false;
    }

    private void assignViews() {
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewpager1 = (ViewPager) findViewById(R.id.viewpager1);

        // 实例化该ViewPager数据集的Fragment视图
        myAskFragment = new MyAskFragment();
        myAnswerFragment = new MyAnswerFragment();

        list_fragment = new ArrayList<>();
        // The fragment order must match list_title. Index 0 is the asked-questions page titled
        // 我的提问, and index 1 is the answers page titled 我的回答.
        list_fragment.add(myAskFragment);
        list_fragment.add(myAnswerFragment);
        // 给该ViewPager数据集设置标题描述, 并确认数据长度
        list_title = new ArrayList<>();
        list_title.add("我的提问");
        list_title.add("我的回答");

        // The limit equals the page count (2), so the ViewPager keeps the other page alive and
        // switching tabs does not recreate either fragment's view.
        viewpager1.setOffscreenPageLimit(list_title.size());//缓存长度和ViewPage个数相同
    }

    @Override
    protected void initPage() {

        assignViews();

        tabLayout.setTabMode(TabLayout.MODE_FIXED);   //固定的tab，一下要显示所有的tab(tab少的时候使用)

        // 动态添加tabLayout的tab的name
        for (String title : list_title) {
            // Tabs are added here from list_title, in the same order as the fragments.
            // setupWithViewPager below is the call that ties tab selection to page swipes.
            tabLayout.addTab(tabLayout.newTab().setText(title));
        }

        // 配置Adapter，绑定fragment
        fpAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), list_fragment, list_title);

        //ViewPager实例化并绑定fragment
        viewpager1.setAdapter(fpAdapter);

        //TabLayout与ViewPager绑定
        tabLayout.setupWithViewPager(viewpager1);
    }

}
