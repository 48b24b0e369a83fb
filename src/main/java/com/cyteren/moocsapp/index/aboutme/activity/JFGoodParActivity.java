/*
 * Shows two tabs over a ViewPager, one per video fragment, reusing the activity_myaction layout
 * with its own title.
 */
package com.cyteren.moocsapp.index.aboutme.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BaseActivity;
import com.cyteren.moocsapp.index.aboutme.adapter.MyFragmentPagerAdapter;
import com.cyteren.moocsapp.index.aboutme.fragment.MySelectVideoFragment;
import com.cyteren.moocsapp.index.aboutme.fragment.MyShareVideoFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分:好家长
 */
public class JFGoodParActivity extends BaseActivity {

    @Override
    protected int setLayout() {
        return R.layout.activity_myaction;
    }

    @Override
    protected String setOnTopTitle() {
        return "好家长";
    }

    @Override
    protected void initPage() {
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        ViewPager viewpager1 = (ViewPager) findViewById(R.id.viewpager1);
        // Fragments and titles pair by index, so both lists must keep the same order and length.
        List<Fragment> list_fragment = new ArrayList<>();
        list_fragment.add(new MySelectVideoFragment());
        list_fragment.add(new MyShareVideoFragment());
        List<String> list_title = new ArrayList<>();
        list_title.add("我的评选视频");
        list_title.add("我的分享视频");
        // Fixed mode spreads the two tabs across the full width instead of scrolling.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        viewpager1.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), list_fragment, list_title));
        // Called after setAdapter so the tabs are created from the adapter's pages and titles.
        tabLayout.setupWithViewPager(viewpager1);
    }
}
