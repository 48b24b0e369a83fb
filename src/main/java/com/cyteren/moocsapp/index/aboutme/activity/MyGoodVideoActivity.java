/*
 * Shows the member's videos on a two-tab screen. assignViews builds two parallel lists, one of
 * fragments and one of titles. initPage adds a tab for each title, wraps both lists in a
 * MyFragmentPagerAdapter and links the TabLayout to the ViewPager, so swiping and tapping a tab
 * stay in step. The fragment list and the title list must keep the same length and order, because
 * the adapter is given both lists together.
 */
package com.cyteren.moocsapp.index.aboutme.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BaseActivity;
import com.cyteren.moocsapp.index.aboutme.adapter.MyFragmentPagerAdapter;
import com.cyteren.moocsapp.index.aboutme.fragment.MySelectVideoFragment;
import com.cyteren.moocsapp.index.aboutme.fragment.MyShareVideoFragment;

import java.util.ArrayList;
import java.util.List;

public class MyGoodVideoActivity extends BaseActivity {
    private TabLayout tabLayout;
    private  ViewPager viewpager1;
    private List<Fragment> list_fragment;
    private List<String> list_title;
    private MySelectVideoFragment mySelectVideoFragment;
    private MyShareVideoFragment myShareVideoFragment;
    private FragmentPagerAdapter fpAdapter;
    @Override
    protected String setOnTopTitle() {
        return "我的好家长视频";
    }

    @Override
    protected boolean setTopRightImgBtnVisiable() {
        return false;
    }

    /**
     * Only creates the views, fragments and titles; the tabs and the adapter are wired in
     * initPage, which must call this first because it reads both lists.
     */
    private void assignViews() {
        tabLayout=(TabLayout) findViewById(R.id.tabLayout);
        viewpager1=(ViewPager)findViewById(R.id.viewpager1);
        mySelectVideoFragment =new MySelectVideoFragment();
        myShareVideoFragment=new MyShareVideoFragment();
        list_fragment=new ArrayList<>();
        list_fragment.add(mySelectVideoFragment);
        list_fragment.add(myShareVideoFragment);

        // Titles are added in the same order as the fragments above. The size of this list also
        // sets the offscreen page limit, so with two titles both pages stay alive and are not
        // recreated when the user swipes.
        list_title=new ArrayList<>();
        list_title.add("我的评选视频");
        list_title.add("我的分享视频");
        /**
         *  设置下viewpager的缓存界面数
         */
        viewpager1.setOffscreenPageLimit(list_title.size());

    }

    @Override
    protected int setLayout() {
        return R.layout.activity_myaction;
    }

    @Override
    protected void initPage() {
        assignViews();
        // MODE_FIXED shows both tabs at once and shares the width between them instead of
        // scrolling.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        //TabLayout添加tab
        for (String tab : list_title) {
            tabLayout.addTab(tabLayout.newTab().setText(tab));
        }
        // The tabs added in the loop are a starting state: setupWithViewPager below rebuilds the
        // TabLayout's tabs from this adapter.
        fpAdapter=new MyFragmentPagerAdapter(getSupportFragmentManager(),list_fragment,list_title);
        //viewpager加载fragmentpageadapter
        viewpager1.setAdapter(fpAdapter);
        //TabLayout加载viewpager
        tabLayout.setupWithViewPager(viewpager1);
    }
}
