/*
 * Shows recommended courses in a grid, each cell with thumbnail, course name, total play count and
 * review count. setData replaces the list and redraws; cells reuse a static holder kept in the
 * view tag.
 */
package com.cyteren.moocsapp.index.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.bean.RecommendCourseBean;
import com.cyteren.moocsapp.utils.GlideUtils;

import java.util.List;

//首页智能推荐课程网格Adapter
public class ZhiNengAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<RecommendCourseBean.DataBean> list;

    public ZhiNengAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<RecommendCourseBean.DataBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Empty until setData is given a non-null list.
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
            // Inflated with no parent, so the view is attached by the grid itself.
            view = inflater.inflate(R.layout.griditem_video, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        RecommendCourseBean.DataBean item = list.get(i);
        GlideUtils.showImageAll(Glide.with(context), item.thumbnail, viewHolder.imageView);
        viewHolder.titleTV.setText(item.courseName);
        // Both counts are appended to an empty string so setText gets text, not an int it would
        // treat as a resource id.
        viewHolder.playnumTV.setText(item.totalPlayNum + "");
        viewHolder.replynumTV.setText(item.reviewNum + "");
        return view;
    }

    /**
     * Static so it keeps no hidden reference to the adapter.
     */
    private static final class ViewHolder {
        private ImageView imageView;
        private TextView titleTV;
        private TextView playnumTV;
        private TextView replynumTV;

        public ViewHolder(View view) {
            imageView = (ImageView) view.findViewById(R.id.imageView);
            titleTV = (TextView) view.findViewById(R.id.titleTV);
            playnumTV = (TextView) view.findViewById(R.id.playnumTV);
            replynumTV = (TextView) view.findViewById(R.id.replynumTV);
            // The third counter in the shared cell layout is hidden once at creation, and no bind
            // shows it again.
            view.findViewById(R.id.zannumTV).setVisibility(View.GONE);
        }
    }
}
