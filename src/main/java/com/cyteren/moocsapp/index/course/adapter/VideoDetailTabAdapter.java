/*
 * Passes the fragment manager, fragment list and title list unchanged to the shared pager adapter,
 * so paging and tab titles come entirely from that parent.
 */
package com.cyteren.moocsapp.index.course.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.cyteren.moocsapp.index.aboutme.adapter.MyFragmentPagerAdapter;

import java.util.List;

//视频详情页 详情/笔记/专题 三个标签页
public class VideoDetailTabAdapter extends MyFragmentPagerAdapter {
    public VideoDetailTabAdapter(FragmentManager fm, List<Fragment> list_fragment, List<String> list_title) {
        super(fm, list_fragment, list_title);
    }
}
