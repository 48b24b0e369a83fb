/*
 * Serves a fixed demo list of ten identical consultant rows, each showing the same circular photo,
 * name and job title. No data source is held; every position binds the same literal values.
 */
package com.cyteren.moocsapp.index.consult.adapter;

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

//咨询师列表（固定示例行）
public class ConsultantListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;

    public ConsultantListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The count is a constant, so the list always shows ten rows whatever else happens on the
        // screen.
        return 10;
    }

    @Override
    public Object getItem(int position) {
        // No backing items exist, so callers asking for a row's item always get null.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is, which works only because every row binds the same values
        // below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.myid_item, null);
        }
        GlideUtils.showCircleImage(Glide.with(context), context,
                "http://cdn.example/FoT2DmLvaw5DXD9A2t-cvvTZVQnc-small", (ImageView) convertView.findViewById(R.id.iv_userphoto));
        ((TextView) convertView.findViewById(R.id.tv_name)).setText("张三");
        ((TextView) convertView.findViewById(R.id.tv_detail)).setText("家庭教育指导师");
        return convertView;
    }
}
