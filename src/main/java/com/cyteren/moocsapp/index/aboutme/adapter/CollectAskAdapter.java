/*
 * Shows collected questions from a list set through setData, which swaps the reference and
 * refreshes. Each row is bound from a MyAskBean.DataBean through a cached ViewHolder. Anonymous
 * rows get a fixed name and the default head image, others load the member's circle image, and a
 * grade badge appears only for positive scores.
 */
package com.cyteren.moocsapp.index.aboutme.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.bean.MyAskBean;
import com.cyteren.moocsapp.utils.GlideUtils;

import java.util.List;

//我的收藏-问答 Adapter
public class CollectAskAdapter extends BaseAdapter {
    private List list;
    private Context ct;

    public CollectAskAdapter(Context ct) {
        this.ct = ct;
    }

    public void setData(List list) {
        // The list is kept by reference; every element must be a MyAskBean.DataBean or the cast in
        // getView fails.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // No data yet yields an empty list rather than an error.
        return (list != null) ? list.size() : 0;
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
        ViewHolder holder;
        // Views are inflated once and the holder is stored in the tag; later binds reuse it
        // instead of looking the views up again.
        if (convertView == null) {
            convertView = View.inflate(ct, R.layout.listitem_consult, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MyAskBean.DataBean data = (MyAskBean.DataBean) list.get(position);
        //name 为 null 表示匿名提问
        if (data.name == null) {
            holder.nickTV.setText("匿名");
            // Clearing stops a pending load for a recycled view from replacing the default head
            // image.
            Glide.clear(holder.headIV);
            holder.headIV.setImageResource(R.drawable.head_image);
        } else {
            GlideUtils.showCircleImage(Glide.with(ct), ct, data.image, holder.headIV);
            holder.nickTV.setText(data.name);
        }
        // A score of 0 or below hides both icon and number; for example, score 5 shows them with
        // the text 5.
        holder.ivGrade.setVisibility(data.score > 0 ? View.VISIBLE : View.GONE);
        holder.grade.setVisibility(data.score > 0 ? View.VISIBLE : View.GONE);
        holder.grade.setText(data.score + "");
        holder.titleTV.setText(data.title);
        holder.contentTV.setText(data.content);
        holder.typeTV.setText(data.phase);
        // reviewSum 3 renders as 3人参与回答.
        holder.joinSum.setText(data.reviewSum + "人参与回答");
        holder.timeTV.setText(data.date);
        return convertView;
    }

    class ViewHolder {
        private TextView titleTV, contentTV;
        private ImageView headIV;
        private TextView nickTV, typeTV;
        private TextView joinSum, timeTV, grade;
        private ImageView ivGrade;

        public ViewHolder(View view) {
            grade = (TextView) view.findViewById(R.id.tv_fenshu);
            ivGrade = (ImageView) view.findViewById(R.id.iv_fenshu);
            titleTV = (TextView) view.findViewById(R.id.titleTV);
            contentTV = (TextView) view.findViewById(R.id.tv_content);
            headIV = (ImageView) view.findViewById(R.id.headIV);
            nickTV = (TextView) view.findViewById(R.id.nickTV);
            typeTV = (TextView) view.findViewById(R.id.typeTV);
            joinSum = (TextView) view.findViewById(R.id.tv_joinsums);
            timeTV = (TextView) view.findViewById(R.id.timeTV);
        }
    }
}
