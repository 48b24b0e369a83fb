/*
 * Shows one row per question result with a title, a result icon and a link that opens
 * VideoDetailActivity for that question's course. setData supplies the questions together with a
 * map from row position to whether that question counts as best. Both are read in getView, so the
 * map must be keyed by the same positions as the list.
 */
package com.cyteren.moocsapp.index.course.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.bean.QuestionsBean;
import com.cyteren.moocsapp.index.course.activity.VideoDetailActivity;

import java.util.HashMap;
import java.util.List;

public class GradeReportListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<QuestionsBean.DataBean> data;
    /**
     * Keyed by row position, not by question id; a missing key is treated as false.
     */
    private HashMap<Integer, Boolean> isBestMap;

    public GradeReportListAdapter(Context ct) {
        this.context = ct;
        inflater = LayoutInflater.from(ct);
    }

    public void setData(List<QuestionsBean.DataBean> data, HashMap<Integer, Boolean> isBestMap) {
        this.data = data;
        this.isBestMap = isBestMap;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHoler holder = null;
        if (view == null) {
            holder = new ViewHoler();
            view = inflater.inflate(R.layout.listitem_gradereport, null);
            holder.resultIV = (ImageView) view.findViewById(R.id.resultIV);
            holder.titleTV = (TextView) view.findViewById(R.id.titleTV);
            holder.gotoTV = (TextView) view.findViewById(R.id.tv_goto);
            view.setTag(holder);
        } else {
            holder = (ViewHoler) view.getTag();
        }
        holder.titleTV.setText(data.get(position).title);
        // Boolean.TRUE.equals turns a null entry into the false branch instead of failing on
        // unboxing. True hides the link and shows one icon; anything else shows the other icon and
        // the link.
        if (Boolean.TRUE.equals(isBestMap.get(position))) {
            holder.resultIV.setImageResource(R.mipmap.kecheng_kaoshi_baogao_dui_icon);
            holder.gotoTV.setVisibility(View.GONE);
        } else {
            holder.resultIV.setImageResource(R.mipmap.kecheng_kaoshi_baogao_dui_btn);
            holder.gotoTV.setVisibility(View.VISIBLE);
        }
        // The listener is replaced on each bind, so a recycled view always opens the question at
        // its current position. The ids are converted to strings by concatenation before being put
        // in the intent.
        holder.gotoTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, VideoDetailActivity.class);
                intent.putExtra("courseId","" + data.get(position).courseId);
                intent.putExtra("specialId","" + data.get(position).specialId);
                context.startActivity(intent);
            }
        });
        return view;
    }

    private static final class ViewHoler {
        public TextView titleTV;
        public TextView gotoTV;
        public ImageView resultIV;
    }
}
