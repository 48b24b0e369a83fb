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

//设置-账号管理列表Adapter（固定示例行，第一行为当前账号）
public class AccoutManageListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;

    public AccoutManageListAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return 2;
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
            convertView = layoutInflater.inflate(R.layout.myid_item, null);
        }
        GlideUtils.showCircleImage(Glide.with(context), context,
                "http://images.example/FoT2DmLvaw5DXD9A2t-cvvTZVQnc-small", (ImageView) convertView.findViewById(R.id.iv_userphoto));
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(position == 0 ? "张某" : "李某");
        convertView.findViewById(R.id.iv_right).setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
