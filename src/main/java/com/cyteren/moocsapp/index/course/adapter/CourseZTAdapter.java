/*
 * Binds a list of CourseVideoBean.DataBean entries to course rows showing a thumbnail, title, view
 * and review counts, a study-state label and a lock. The caller supplies the list through setList,
 * which triggers a redraw; until then the adapter reports no rows. getView reuses row views
 * through a tagged ViewHolder that caches the lookups, so each bind only writes values.
 */
package com.cyteren.moocsapp.index.course.adapter;

import android.content.Context;
import android.support.percent.PercentRelativeLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.bean.CourseVideoBean;
import com.cyteren.moocsapp.utils.GlideUtils;

import java.util.List;

public class CourseZTAdapter extends BaseAdapter {
    private Context ct;
    /**
     * Raw list; getView casts each element to CourseVideoBean.DataBean, so any other element type
     * fails at bind time.
     */
    private List list;

    public CourseZTAdapter(Context context) {
        ct = context;
    }

    public void setList(List s) {
        list = s;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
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
        ViewHolder viewHolder = null;
        if (view == null) {
            view = View.inflate(ct, R.layout.lv_required_zt_course_list, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        CourseVideoBean.DataBean bean = (CourseVideoBean.DataBean) list.get(i);

        GlideUtils.showImageAll(Glide.with(ct), bean.thumbnail, viewHolder.imageView9);
        // A canView of 0 disables the whole row and shows the lock. Any other value, e.g. 1,
        // enables it and hides the lock, which must be reset here because a recycled view may
        // still carry the locked state.
        if (bean.canView == 0) {
            viewHolder.rl.setEnabled(false);
            viewHolder.ivLock.setVisibility(View.VISIBLE);
        } else {
            viewHolder.rl.setEnabled(true);
            viewHolder.ivLock.setVisibility(View.GONE);
        }
        // Status 0, 1 and 2 each pick their own label for the bottom text.
        if (0 == bean.status) {
            viewHolder.tvRlBottom.setText("未学习");
        } else if (1 == bean.status) {
            viewHolder.tvRlBottom.setText("继续学习");
        } else if (2 == bean.status) {
            viewHolder.tvRlBottom.setText("完成学习");
        }

        viewHolder.tvTitle.setText(bean.title);
        // The counts are turned into strings first, because TextView.setText with an int would
        // look the number up as a resource ID.
        viewHolder.playTV.setText(bean.viewSum + "");
        viewHolder.noteTV.setText(bean.reviewSum + "");
        return view;
    }

    class ViewHolder {
        private PercentRelativeLayout rl;
        private RelativeLayout rlLeft;
        private ImageView ivLock;
        private TextView tvRlBottom;
        private ImageView imageView9;
        private TextView tvTitle;
        private TextView playTV;
        private TextView noteTV;

        public ViewHolder(View v) {
            rl = (PercentRelativeLayout) v.findViewById(R.id.rl_all);
            rlLeft = (RelativeLayout) v.findViewById(R.id.rl_left);
            ivLock = (ImageView) v.findViewById(R.id.iv_lock);
            tvRlBottom = (TextView) v.findViewById(R.id.tv_rl_bottom);
            imageView9 = (ImageView) v.findViewById(R.id.imageView9);
            tvTitle = (TextView) v.findViewById(R.id.tv_title);
            playTV = (TextView) v.findViewById(R.id.playTV);
            noteTV = (TextView) v.findViewById(R.id.noteTV);
        }
    }

}
