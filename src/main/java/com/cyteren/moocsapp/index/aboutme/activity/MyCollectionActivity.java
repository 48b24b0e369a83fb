/*
 * Shows the favourites screen as four tabs, for videos, posts, activities and Q&A, each backed by
 * its own fragment. Overridden BaseActivity hooks set the title and the top bar: the image button
 * is hidden, and both text buttons are visible but given empty text. initPage calls assignViews to
 * build index-aligned lists of fragments and titles, then adds the tabs. Finally it binds a
 * MyFragmentPagerAdapter to the ViewPager and links the TabLayout to it.
 */
package com.cyteren.moocsapp.index.aboutme.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BaseActivity;
import com.cyteren.moocsapp.index.aboutme.adapter.MyFragmentPagerAdapter;
import com.cyteren.moocsapp.index.aboutme.fragment.CollectActivityFragment;
import com.cyteren.moocsapp.index.aboutme.fragment.CollectAskFragment;
import com.cyteren.moocsapp.index.aboutme.fragment.CollectTopicFrgment;
import com.cyteren.moocsapp.index.aboutme.fragment.CollectVoideFragment;

import java.util.ArrayList;
import java.util.List;

public class MyCollectionActivity extends BaseActivity{

    private CollectVoideFragment collectVoideFragment;
    private CollectTopicFrgment collectTopicFrgment;
    private CollectActivityFragment collectActivityFragment;
    private CollectAskFragment collectAskFragment;
    private List<Fragment> list_fragment;
    private List<String> list_title;
    private FragmentPagerAdapter fpAdapter;
    private TabLayout tabLayout;
    private ViewPager viewpager1;

    @Override
    protected String setOnTopTitle() {
        return "我的收藏";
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
        // The right text button is shown but left blank, with only its colour set to the theme
        // colour.
        topRightText.setText("");
    }

    @Override
    protected void setTopLeftBtnText() {
        // The view fetched here is the left text button, whatever the variable's name says, and it
        // is cleared to empty text.
        TextView topRightText = (TextView) getTopLeftText();
        topRightText.setText("");
    }

    private void assignViews() {
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewpager1 = (ViewPager) findViewById(R.id.viewpager1);
        collectVoideFragment = new CollectVoideFragment();
        collectTopicFrgment = new CollectTopicFrgment();
        collectActivityFragment = new CollectActivityFragment();
        collectAskFragment = new CollectAskFragment();
        // The fragment and title lists are matched by index, so the order here has to match the
        // title order below.
        list_fragment = new ArrayList<Fragment>();
        list_fragment.add(collectVoideFragment);
        list_fragment.add(collectTopicFrgment);
        list_fragment.add(collectActivityFragment);
        list_fragment.add(collectAskFragment);
        list_title = new ArrayList<String>();
        list_title.add("视频");
        list_title.add("帖子");
        list_title.add("活动");
        list_title.add("问答");

        // With four pages the limit is 4; from page 0, pages 1–3 are all within that distance, so
        // no page is torn down when switching tabs.
        viewpager1.setOffscreenPageLimit(list_title.size());
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_myaction;
    }

    @Override
    protected void initPage() {

        assignViews();
        // MODE_FIXED divides the bar width equally among the four tabs rather than making them
        // scroll.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        for (String tab_title : list_title) {
            tabLayout.addTab(tabLayout.newTab().setText(tab_title));
        }

        fpAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), list_fragment, list_title);
        viewpager1.setAdapter(fpAdapter);
        // Called after setAdapter, because setupWithViewPager rebuilds the tab row from the
        // adapter.
        tabLayout.setupWithViewPager(viewpager1);
    }

}
