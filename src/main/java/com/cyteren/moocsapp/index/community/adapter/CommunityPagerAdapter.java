/*
 * Pages through a list of BasePager objects by adding each one's prebuilt view to the ViewPager
 * when it is needed and removing it when the pager drops the page. Because the view itself serves
 * as the page key, the same view can be removed and added again as the user swipes.
 */
package com.cyteren.moocsapp.index.community.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.cyteren.moocsapp.base.BasePager;

import java.util.List;

//社区页 ViewPager 适配器，每页显示一个 BasePager 的 view
public class CommunityPagerAdapter extends PagerAdapter {
    private List<BasePager> pagerList;

    public CommunityPagerAdapter(Context ct, List<BasePager> pagerList) {
        this.pagerList = pagerList;
    }

    @Override
    public int getCount() {
        return pagerList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself, so identity comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each pager's view must already exist and must not be attached elsewhere, since addView
        // rejects a child that already has a parent.
        View view = pagerList.get(position).view;
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
