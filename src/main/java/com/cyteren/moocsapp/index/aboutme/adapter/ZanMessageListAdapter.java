/*
 * Fills a list of like notifications from fixed sample content with no data source: it always
 * reports ten rows whose item objects are null. Rows of listitem_zanmsg are inflated once, and
 * their children are cached in a ViewHolder kept as the view tag. On each bind the position alone
 * decides whether the note panel or the topic panel shows, and only the topic panel loads an
 * avatar through GlideUtils.
 */
package com.cyteren.moocsapp.index.aboutme.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.utils.GlideUtils;

//我的消息-随时赞列表Adapter

public class ZanMessageListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    public ZanMessageListAdapter(Context context) {
        this.context = context;
        layoutInflater=LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Fixed count, so positions 0 through 9 are always bound whatever data exists.
        return 10;
    }

    @Override
    public Object getItem(int position) {
        // No row object is available; callers can only identify a row by its position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflated without a parent, so the root layout params in the row XML are not resolved
            // against the ListView.
            convertView = layoutInflater.inflate(R.layout.listitem_zanmsg, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Even positions show the note panel and odd ones the topic panel: position 4 gives a note
        // row, and position 7 gives a topic row with its avatar loaded. Each branch sets both
        // panels' visibility, so a recycled row switches cleanly.
        if(position%2==0){
            holder.noteRL.setVisibility(View.VISIBLE);
            holder.topicRL.setVisibility(View.GONE);
            holder.contentTV.setText("张某赞了你的笔记");
        }else {
            holder.noteRL.setVisibility(View.GONE);
            holder.topicRL.setVisibility(View.VISIBLE);
            holder.contentTV.setText("张某赞了你的话题");
            GlideUtils.showImageAll(Glide.with(context),
                    "http://images.example/FoT2DmLvaw5DXD9A2t-cvvTZVQnc-small", holder.headIV);
        }
        return convertView;
    }
    /**
     * Static, so a holder keeps no reference to the adapter; the constructor looks up every child
     * view once per inflated row.
     */
    private static final class ViewHolder {
        private TextView timeTV;
        private TextView contentTV;
        private RelativeLayout noteRL;
        private TextView notetimeTV;
        private TextView notenameTV;
        private TextView notecontentTV;
        private RelativeLayout topicRL;
        private ImageView headIV;
        private TextView nickTV;
        private TextView topictimeTV;
        private TextView topiccontentTV;
        public ViewHolder(View view) {
            timeTV = (TextView) view.findViewById(R.id.timeTV);
            contentTV = (TextView) view.findViewById(R.id.tv_title);
            noteRL = (RelativeLayout)view.findViewById(R.id.noteRL);
            notetimeTV = (TextView) view.findViewById(R.id.notetimeTV);
            notenameTV = (TextView) view.findViewById(R.id.notenameTV);
            notecontentTV = (TextView) view.findViewById(R.id.notecontentTV);
            topicRL = (RelativeLayout)view.findViewById(R.id.topicRL);
            headIV = (ImageView) view.findViewById(R.id.headIV);
            nickTV = (TextView) view.findViewById(R.id.nickTV);
            topictimeTV = (TextView) view.findViewById(R.id.topictimeTV);
            topiccontentTV = (TextView) view.findViewById(R.id.topiccontentTV);
        }
    }
}
