/*
 * Shows the user's required and elective courses as two tabs over a ViewPager. initPage calls
 * assignViews to look up the TabLayout and ViewPager and to build parallel fragment and title
 * lists. It then adds a fixed tab per title, passes both lists to MyFragmentPagerAdapter and links
 * the tabs to the pager.
 */
package com.cyteren.moocsapp.index.aboutme.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BaseActivity;
import com.cyteren.moocsapp.index.aboutme.adapter.MyFragmentPagerAdapter;
import com.cyteren.moocsapp.index.aboutme.fragment.OptionalCourseFragment;
import com.cyteren.moocsapp.index.aboutme.fragment.RequiredCourseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的课程
 */

public class MyCourseActivity extends BaseActivity{


    private TabLayout tabLayout;
    private ViewPager viewpager1;
    private List<Fragment> list_fragment;
    private List<String> list_title;
    private FragmentPagerAdapter fpAdapter;
    private OptionalCourseFragment optionalCourseFragment;
    private RequiredCourseFragment requiredCourseFragment;

    private void assignViews() {
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewpager1 = (ViewPager) findViewById(R.id.viewpager1);

            // 实例化该ViewPager数据集的Fragment视图
       optionalCourseFragment = new OptionalCourseFragment();
       requiredCourseFragment = new RequiredCourseFragment();

        list_fragment = new ArrayList<Fragment>();
        // Required courses go first even though the optional fragment is created first. List
        // order, not creation order, decides the page index, and it must match list_title below.
        list_fragment.add(requiredCourseFragment);
        list_fragment.add(optionalCourseFragment);
        // 给该ViewPager数据集,设置标题描述, 并确认数据长度
        list_title = new ArrayList<String >();
        list_title.add("必修课程");
        list_title.add("自选课程");
    }

    @Override
    protected int setLayout() {
        // Uses the shared tablayout_viewpager layout, which must supply views with the ids
        // tabLayout and viewpager1 for assignViews.
        return R.layout.tablayout_viewpager;
    }

    @Override
    protected String setOnTopTitle() {
        return "我的课程";
    }

    @Override
    protected void initPage() {
        // No offscreen limit is set here. The ViewPager default of one neighbouring page already
        // keeps both of the two pages alive.
        assignViews();

        tabLayout.setTabMode(TabLayout.MODE_FIXED);   //固定的tab，一下要显示所有的tab(tab少的时候使用)

        // 动态添加tabLayout的tab的name
        for (String title : list_title) {
            tabLayout.addTab(tabLayout.newTab().setText(title));
        }

        // 配置Adapter，绑定fragment
        fpAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(),list_fragment, list_title);

        //ViewPager实例化并绑定fragment
        viewpager1.setAdapter(fpAdapter);

        //TabLayout与ViewPager绑定
        tabLayout.setupWithViewPager(viewpager1);
    }
}
