/*
 * Shows the user's posts on two swipeable tabs, one for posts they started and one for posts they
 * joined. assignViews builds the fragment list and the title list in matching order. initPage then
 * adds fixed tabs, gives both lists to the pager adapter and links the tab bar to the pager.
 */
package com.cyteren.moocsapp.index.aboutme.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BaseActivity;
import com.cyteren.moocsapp.index.aboutme.adapter.MyFragmentPagerAdapter;
import com.cyteren.moocsapp.index.aboutme.fragment.JoinPostFragment;
import com.cyteren.moocsapp.index.aboutme.fragment.TopicFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的帖子
 */

public class MyTopicActivity extends BaseActivity {
    private TabLayout tabLayout;
    private ViewPager viewpager1;

    private TopicFragment topicFragment;
    private JoinPostFragment joinPostFragment;
    private List<Fragment> list_fragment;
    private List<String> list_title;
    private FragmentPagerAdapter fpAdapter;

    private void assignViews() {
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewpager1 = (ViewPager) findViewById(R.id.viewpager1);

        topicFragment = new TopicFragment();
        joinPostFragment = new JoinPostFragment();

        // Fragment and title lists are index-aligned: position 0 is the started posts and position
        // 1 the joined posts.
        list_fragment = new ArrayList<>();
        list_fragment.add(topicFragment);
        list_fragment.add(joinPostFragment);

        list_title = new ArrayList<>();
        list_title.add("我发起的");
        list_title.add("我参与的");

    }

    @Override
    protected int setLayout() {
        return R.layout.activity_mytopic;
    }

    @Override
    protected String setOnTopTitle() {
        return "我的帖子";
    }

    @Override
    protected boolean setTopVisiable() {
        return true;
    }

    @Override
    protected void initPage() {
        assignViews();
        // MODE_FIXED spreads the two tabs across the full width instead of letting them scroll.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);// 设置tab模式，当前为系统默认模式
        for (String tab : list_title) {
            tabLayout.addTab(tabLayout.newTab().setText(tab));// 添加tab选项卡
        }
        // Both lists go to the adapter, so adding a page means adding to both lists at the same
        // index.
        fpAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), list_fragment, list_title);
        // After this, setupWithViewPager rebuilds the tab bar from the adapter's pages, replacing
        // the tabs added by hand above.
        viewpager1.setAdapter(fpAdapter);
        // 将ViewPager与TabLayout绑定
        tabLayout.setupWithViewPager(viewpager1);
    }
}
