/*
 * Shows three message fragments as swipeable pages under a fixed tab strip, using the
 * tablayout_viewpager layout. initPage first calls assignViews to find the views and build two
 * parallel lists, one of fragments and one of titles. Those lists then feed both the tabs added in
 * the loop and MyFragmentPagerAdapter, and setupWithViewPager links the tab strip to the pager.
 */
package com.cyteren.moocsapp.index.mymessage.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BaseActivity;
import com.cyteren.moocsapp.index.aboutme.adapter.MyFragmentPagerAdapter;
import com.cyteren.moocsapp.index.mymessage.fragment.CommentFragment;
import com.cyteren.moocsapp.index.mymessage.fragment.NotificationFragment;
import com.cyteren.moocsapp.index.mymessage.fragment.PrivateLetterFragment;

import java.util.ArrayList;
import java.util.List;

public class MyMessageActivity extends BaseActivity {


    private TabLayout tabLayout;
    private ViewPager viewpager1;
    private PrivateLetterFragment privateLetterFragment;
    private NotificationFragment notificationFragment;
    private CommentFragment commentFragment;
    private List<Fragment> list_fragment;
    private List<String> list_title;
    private FragmentPagerAdapter fpAdapter;

    /**
     * Position i of list_fragment pairs with position i of list_title. 通知 (notifications) goes
     * with NotificationFragment, 私信 (private letters) with PrivateLetterFragment, and 评论
     * (comments) with CommentFragment. Reordering one list without the other mislabels the pages.
     */
    private void assignViews() {
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewpager1 = (ViewPager) findViewById(R.id.viewpager1);

        privateLetterFragment = new PrivateLetterFragment();
        notificationFragment = new NotificationFragment();
        commentFragment = new CommentFragment();

        list_fragment = new ArrayList<>();
        list_fragment.add(notificationFragment);
        list_fragment.add(privateLetterFragment);
        list_fragment.add(commentFragment);

        list_title = new ArrayList<>();
        list_title.add("通知");
        list_title.add("私信");
        list_title.add("评论");

    }

    @Override
    protected int setLayout() {
        return R.layout.tablayout_viewpager;
    }

    @Override
    protected String setOnTopTitle() {
        return "我的消息";
    }

    @Override
    protected void initPage() {
        assignViews();
        // MODE_FIXED spreads the three tabs across the width instead of making the strip scroll.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        for (String title : list_title) {
            tabLayout.addTab(tabLayout.newTab().setText(title));
        }
        fpAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), list_fragment, list_title);
        viewpager1.setAdapter(fpAdapter);
        // Tab taps and page swipes now follow each other. The support TabLayout rebuilds its tabs
        // from the adapter here, so the tabs added in the loop above are replaced.
        tabLayout.setupWithViewPager(viewpager1);
    }

}
