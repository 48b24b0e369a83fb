/*
 * Notes screen with two tabs, own notes and collected notes, built on the tablayout_viewpager
 * layout. assignViews fills parallel fragment and title lists, and initPage turns them into tabs
 * and a MyFragmentPagerAdapter linked to the ViewPager. No offscreen page limit is set, so the
 * ViewPager's default applies.
 */
package com.cyteren.moocsapp.index.aboutme.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BaseActivity;
import com.cyteren.moocsapp.index.aboutme.adapter.MyFragmentPagerAdapter;
import com.cyteren.moocsapp.index.aboutme.fragment.MyGetNoteFragment;
import com.cyteren.moocsapp.index.aboutme.fragment.MyNoteFragment;

import java.util.ArrayList;
import java.util.List;

public class MyNoteActivity extends BaseActivity {
    private TabLayout tabLayout;
    private ViewPager viewpager1;
    private List<Fragment> list_fragment;
    private List<String> list_title;
    private MyNoteFragment mynoteFragment;
    private MyGetNoteFragment caijinoteFragment;
    private FragmentPagerAdapter fpAdapter;

    @Override
    protected int setLayout() {
        return R.layout.tablayout_viewpager;
    }

    @Override
    protected String setOnTopTitle() {
        return "我的笔记";
    }

    @Override
    protected void initPage() {
        // Must run first because the loop and the adapter read the lists that assignViews fills.
        assignViews();
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        for (String tab : list_title) {
            tabLayout.addTab(tabLayout.newTab().setText(tab));
        }
        // Fragments and titles are passed as two parallel lists, so their order must match.
        fpAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), list_fragment, list_title);
        viewpager1.setAdapter(fpAdapter);
        // Links the TabLayout to the ViewPager so that swiping and tapping a tab change page
        // together.
        tabLayout.setupWithViewPager(viewpager1);
    }

    private void assignViews() {
        tabLayout=(TabLayout) findViewById(R.id.tabLayout);
        viewpager1=(ViewPager)findViewById(R.id.viewpager1);
        mynoteFragment = new MyNoteFragment();
        caijinoteFragment = new MyGetNoteFragment();
        list_fragment=new ArrayList<>();
        list_fragment.add(mynoteFragment);
        list_fragment.add(caijinoteFragment);

        // In the same order as the fragments: the first title goes with MyNoteFragment and the
        // second with MyGetNoteFragment.
        list_title=new ArrayList<>();
        list_title.add("我的笔记");
        list_title.add("采集笔记");

    }
}
