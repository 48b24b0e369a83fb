/*
 * Lists course videos with thumbnail, title and play count, reusing a shared row layout and
 * holder. Data arrives through setData, which swaps the list and asks the list view to redraw.
 */
package com.cyteren.moocsapp.index.course.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bumptech.glide.Glide;
import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.bean.MyVideoBean;
import com.cyteren.moocsapp.index.course.adapter.holder.LvRequiredZtCourseListHolder;
import com.cyteren.moocsapp.utils.GlideUtils;

import java.util.List;

//课程视频列表（收藏的视频等）：缩略图、标题、播放数
public class RequiredCourseAdapter extends BaseAdapter {
    private Context ct;
    private List<MyVideoBean.DataBean> list;

    public RequiredCourseAdapter(Context context) {
        ct = context;
    }

    public void setData(List<MyVideoBean.DataBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Before setData runs, or after it gets null, the list shows no rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LvRequiredZtCourseListHolder holder;
        if (view == null) {
            view = View.inflate(ct, R.layout.lv_required_zt_course_list, null);
            // The lock icon, bottom bar and note text are hidden once when the row is created;
            // nothing re-shows them, so recycled rows stay hidden.
            holder = new LvRequiredZtCourseListHolder(view);
            holder.getIvLock().setVisibility(View.GONE);
            holder.getTvRlBottom().setVisibility(View.GONE);
            holder.getNoteTV().setVisibility(View.GONE);
            // The holder is stored on the view so later binds skip the view lookups.
            view.setTag(holder);
        } else {
            holder = (LvRequiredZtCourseListHolder) view.getTag();
        }
        MyVideoBean.DataBean bean = list.get(i);
        GlideUtils.showImageAll(Glide.with(ct), bean.thumbnail, holder.getImageView9());
        holder.getTvTitle().setText(bean.title);
        // Appending an empty string turns the count into text; setText with a bare int would
        // instead be read as a resource id.
        holder.getPlayTV().setText(bean.viewSum + "");
        return view;
    }
}
