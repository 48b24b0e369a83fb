/*
 * Fills a message list with ten identical rows built from the like-message layout, with the note
 * and topic sections hidden and a fixed notification title.
 */
package com.cyteren.moocsapp.index.aboutme.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyteren.moocsapp.R;

//我的消息-系统消息列表Adapter（固定示例行）
public class SystemMessageListAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;

    public SystemMessageListAdapter(Context context) {
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The row count is fixed at 10 whatever data exists.
        return 10;
    }

    @Override
    public Object getItem(int position) {
        // There is no backing data, so every item is null.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.listitem_zanmsg, null);
            // Sections are hidden only at inflation; recycled rows come from this adapter and
            // already have them hidden.
            convertView.findViewById(R.id.noteRL).setVisibility(View.GONE);
            convertView.findViewById(R.id.topicRL).setVisibility(View.GONE);
        }
        ((TextView) convertView.findViewById(R.id.tv_title)).setText("您有一条新的系统通知");
        return convertView;
    }
}
