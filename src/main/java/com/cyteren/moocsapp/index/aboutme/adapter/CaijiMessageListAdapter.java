/*
 * Fills the message list with ten identical rows, each showing the topic layout with the same text
 * and the same remote head image; no data is held, so getItem always returns null.
 */
package com.cyteren.moocsapp.index.aboutme.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.utils.GlideUtils;

//我的消息-采集列表Adapter（固定示例行）
public class CaijiMessageListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;

    public CaijiMessageListAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Row count is fixed at 10 regardless of any data.
        return 10;
    }

    @Override
    public Object getItem(int position) {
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
            // Visibility is set only on inflation; every row needs the same setting, so recycled
            // views can keep it.
            convertView.findViewById(R.id.noteRL).setVisibility(View.GONE);
            convertView.findViewById(R.id.topicRL).setVisibility(View.VISIBLE);
        }
        ((TextView) convertView.findViewById(R.id.tv_title)).setText("张某采集了你的话题");
        // Reloaded on each bind so recycled rows still show the image.
        GlideUtils.showImageAll(Glide.with(context),
                "http://images.example/FoT2DmLvaw5DXD9A2t-cvvTZVQnc-small", (ImageView) convertView.findViewById(R.id.headIV));
        return convertView;
    }
}
