/*
 * Binds message summary rows (name, content, avatar, time and an unread dot) from
 * MyMessageBean.DataBean items. The msgType given at construction decides which fields are filled.
 * setData swaps in a new list and triggers a redraw, and getView recycles rows through a
 * ViewHolder kept in each row's tag.
 */
package com.cyteren.moocsapp.index.mymessage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.bean.MyMessageBean;
import com.cyteren.moocsapp.utils.GlideUtils;

import java.util.List;

/**
 * 消息列表控制器
 */

public class MyMessageListAdapter extends BaseAdapter {
    private Context context;
    private List list;
    private LayoutInflater inflater;
    private String[] testStr0 = new String[]{"小颜", "小如", "小雨", "小张", "小兰"};
    private String[] testStr1 = new String[]{"你好", "Hello!", "这周去聚餐吗?", "你家孩子在哪里报名绘画班的啊?", "你告诉我啊!"};
    private String[] testHead = new String[]{"http://cdn.example/avatar_a-small",
            "http://cdn.example/avatar_b-small",
            "http://cdn.example/avatar_c-small",
            "http://cdn.example/avatar_c-small",
            "http://cdn.example/avatar_c-small"};//测试数据
    /**
     * Fixed for the adapter's lifetime; getView fills text and image only when it is 0 or 2.
     */
    private int msgType;

    public MyMessageListAdapter(Context context, int msgType) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.msgType = msgType;
    }

    public void setData(List data) {
        this.list = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Zero rows until setData supplies a list.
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
        ViewHolder holder;
        MyMessageBean.DataBean bean;
        // A new row looks up its child views once and keeps them in its tag; a recycled row reads
        // them back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.listitem_mymessage, null);
            holder.msgIV = (ImageView) convertView.findViewById(R.id.msgIV);
            holder.timeTV = (TextView) convertView.findViewById(R.id.timeTV);
            holder.titleTV = (TextView) convertView.findViewById(R.id.titleTV);
            holder.redView = convertView.findViewById(R.id.redView);
            holder.contentTV = (TextView) convertView.findViewById(R.id.tv_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every element must be a MyMessageBean.DataBean. An isRead of 0 shows the unread dot; any
        // other value hides it with INVISIBLE, so the row keeps the dot's space in its layout.
        bean = (MyMessageBean.DataBean) list.get(position);
        // 是否有红点
        holder.redView.setVisibility(bean.isRead == 0 ? View.VISIBLE : View.INVISIBLE);
        // Cases 0 and 2 bind the same four fields, and the avatar is loaded as a circular image
        // through the helper.
        switch (msgType) {
            case 0:
                // 动态
                holder.titleTV.setText(bean.name);
                holder.contentTV.setText(bean.content);
                GlideUtils.showCircleImage(Glide.with(context), context, bean.image, holder.msgIV);
                holder.timeTV.setText(bean.date);
                break;
            case 2:
                // 评论
                holder.titleTV.setText(bean.name);
                holder.contentTV.setText(bean.content);
                GlideUtils.showCircleImage(Glide.with(context), context, bean.image, holder.msgIV);
                holder.timeTV.setText(bean.date);
                break;
        }
        return convertView;
    }

    /**
     * Plain holder for a row's child views, filled once when the row is inflated.
     */
    private static final class ViewHolder {
        public ImageView msgIV;
        public TextView titleTV;
        public TextView contentTV;
        public TextView timeTV;
        public View redView;
    }
}
