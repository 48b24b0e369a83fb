/*
 * Lists a topic's courses by name and shows a lock icon on each course whose isDeblock flag is
 * zero. Rows use a holder cached in the view tag, and setData replaces the list and triggers a
 * redraw.
 */
package com.cyteren.moocsapp.index.course.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.bean.VideoZhuantiBean;

import java.util.List;

//视频详情-专题课程列表，未解锁的课程显示锁
public class VideoZhuantiListAdapter extends BaseAdapter {
    private Context ct;
    private List<VideoZhuantiBean.DataBean.CoursesBean> list;

    public VideoZhuantiListAdapter(Context context) {
        ct = context;
    }

    public void setData(List<VideoZhuantiBean.DataBean.CoursesBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list, as before setData, yields no rows.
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
        ViewHolder viewHolder;
        if (view == null) {
            view = View.inflate(ct, R.layout.item_videozhuanti, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        VideoZhuantiBean.DataBean.CoursesBean bean = list.get(i);
        viewHolder.tvTitle.setText(bean.courseName);
        // Only a value of 0 shows the lock; any other value hides it. Setting visibility both ways
        // keeps a recycled row from keeping the previous course's icon.
        viewHolder.ivLock.setVisibility(bean.isDeblock == 0 ? View.VISIBLE : View.GONE);
        return view;
    }

    /**
     * Caches the two child views so each bind avoids findViewById calls.
     */
    class ViewHolder {
        private TextView tvTitle;
        private ImageView ivLock;

        public ViewHolder(View v) {
            tvTitle = (TextView) v.findViewById(R.id.tv_title);
            ivLock = (ImageView) v.findViewById(R.id.iv_lock);
        }
    }
}
