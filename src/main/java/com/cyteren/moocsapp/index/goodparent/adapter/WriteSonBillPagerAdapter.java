/*
 * Pages the bill screens with CommunityPagerAdapter's behaviour unchanged; the constructor only
 * hands the context and page list to it.
 */
package com.cyteren.moocsapp.index.goodparent.adapter;

import android.content.Context;

import com.cyteren.moocsapp.base.BasePager;
import com.cyteren.moocsapp.index.community.adapter.CommunityPagerAdapter;

import java.util.List;

//记账（时间/金钱）ViewPager 适配器
public class WriteSonBillPagerAdapter extends CommunityPagerAdapter {
    public WriteSonBillPagerAdapter(Context ct, List<BasePager> pagerList) {
        super(ct, pagerList);
    }
}
