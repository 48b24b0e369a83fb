/*
 * Shows cached videos as rows that reuse the required-course row layout and its holder. New rows
 * hide the lock icon and the bottom section once, at inflation, and nothing in this adapter shows
 * them again, so recycled rows stay the same. Each bind loads the thumbnail through GlideUtils and
 * fills in the title, the play count and the review count.
 */
package com.cyteren.moocsapp.index.aboutme.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bumptech.glide.Glide;
import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.bean.LoadVideoInfoBean;
import com.cyteren.moocsapp.index.course.adapter.holder.LvRequiredZtCourseListHolder;
import com.cyteren.moocsapp.utils.GlideUtils;

import java.util.List;

//我的缓存列表Adapter：缩略图、标题、播放数、评论数
public class MyCacheListAdapter extends BaseAdapter {
    private Context ct;
    /**
     * List held by reference from the caller; a null list shows no rows.
     */
    private List<LoadVideoInfoBean.ContentBean> list;

    public MyCacheListAdapter(Context ct, List<LoadVideoInfoBean.ContentBean> list) {
        this.ct = ct;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LvRequiredZtCourseListHolder holder;
        if (convertView == null) {
            convertView = View.inflate(ct, R.layout.lv_required_zt_course_list, null);
            holder = new LvRequiredZtCourseListHolder(convertView);
            holder.getIvLock().setVisibility(View.GONE);
            holder.getTvRlBottom().setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (LvRequiredZtCourseListHolder) convertView.getTag();
        }
        LoadVideoInfoBean.ContentBean bean = list.get(position);
        GlideUtils.showImageAll(Glide.with(ct), bean.thumbnail, holder.getImageView9());
        holder.getTvTitle().setText(bean.title);
        // The counts are turned into strings with + "" because setText with an int would be read
        // as a string resource id.
        holder.getPlayTV().setText(bean.totalPlayNum + "");
        holder.getNoteTV().setText(bean.reviewNum + "");
        return convertView;
    }
}
