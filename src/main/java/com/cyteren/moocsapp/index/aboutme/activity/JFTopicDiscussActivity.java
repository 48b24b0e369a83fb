/*
 * Shows a two-page topic-discussion screen whose pages are both TopicFragment instances, titled
 * "我发起的" and "我参与的". initPage calls assignViews to find the views and build parallel lists of
 * fragments and titles. It then adds the tabs, gives both lists to MyFragmentPagerAdapter and
 * links the TabLayout to the ViewPager.
 */
package com.cyteren.moocsapp.index.aboutme.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BaseActivity;
import com.cyteren.moocsapp.index.aboutme.adapter.MyFragmentPagerAdapter;
import com.cyteren.moocsapp.index.aboutme.fragment.TopicFragment;

import java.util.ArrayList;
import java.util.List;

public class JFTopicDiscussActivity extends BaseActivity {

    private TabLayout tbTopic;
    private ViewPager vpTbTopic;
    private TopicFragment topicFragment1;
    private TopicFragment topicFragment2;
    private List<Fragment> list_fragment;
    private List<String> list_title;
    private FragmentPagerAdapter fpAdapter;

    private void assignViews() {
        tbTopic = (TabLayout) findViewById(R.id.tb_topic);
        vpTbTopic = (ViewPager) findViewById(R.id.vp_tb_topic);
        topicFragment1 = new TopicFragment();
        topicFragment2 = new TopicFragment();
        topicFragment1 = new TopicFragment();
        topicFragment2 = new TopicFragment();
        // The fragment and title lists are matched by index, so adding a page means adding to both
        // lists in the same position.
        list_fragment = new ArrayList<Fragment>();
        list_fragment.add(topicFragment1);
        list_fragment.add(topicFragment2);
        list_title = new ArrayList<String>();
        list_title.add("我发起的");
        list_title.add("我参与的");

    }

    @Override
    protected boolean setTopRightImgBtnVisiable() {
        return true;
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_topic_discuss;
    }

    @Override
    protected String setOnTopTitle() {
        return "话题讨论";
    }


    @Override
    protected void initPage() {
        assignViews();
        // MODE_FIXED gives the two tabs equal width instead of letting them scroll.
        tbTopic.setTabMode(TabLayout.MODE_FIXED);
        for (String tab_title : list_title) {
            tbTopic.addTab(tbTopic.newTab().setText(tab_title));
        }

        fpAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), list_fragment, list_title);
        vpTbTopic.setAdapter(fpAdapter);
        // setupWithViewPager builds the tab row from the adapter, so it must come after
        // setAdapter.
        tbTopic.setupWithViewPager(vpTbTopic);
    }
}
