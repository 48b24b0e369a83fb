/*
 * Shows a caller-supplied list of prebuilt page views in a ViewPager. Pages are added to and
 * removed from the container directly, and the count follows the list's current size.
 */
package com.cyteren.moocsapp.index.course.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

//考试题目 ViewPager 适配器，显示传入的题目页（列表可在之后填充再 notifyDataSetChanged）
public class ExamPagerAdapter extends PagerAdapter {
    private List<View> viewList;

    public ExamPagerAdapter(Context ct, List<View> viewList) {
        this.viewList = viewList;
    }

    @Override
    public int getCount() {
        return viewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so a page matches only its own
        // view.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = viewList.get(position);
        // The view must have no parent at this point; destroyItem removes it so it can be added
        // again later.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
