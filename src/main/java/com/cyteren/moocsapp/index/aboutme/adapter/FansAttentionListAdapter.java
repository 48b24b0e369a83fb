/*
 * Fills ListView rows for a list of fans or followed users. setData stores the list and getCount
 * sizes from it. getView casts each entry to MyFansBean.DataBean.ContentBean and shows its avatar,
 * name, signature and a gender icon. Tapping the avatar opens UserHomePagerActivity for that
 * entry's memberId. Inflated rows cache their child views in a ViewHolder kept as the view tag.
 */
package com.cyteren.moocsapp.index.aboutme.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.bean.MyFansBean;
import com.cyteren.moocsapp.index.community.activity.UserHomePagerActivity;
import com.cyteren.moocsapp.utils.GlideUtils;

import java.util.List;

public class FansAttentionListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List list;

    public FansAttentionListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Swaps in a new list and triggers a rebind. A null list leaves zero rows.
     */
    public void setData(List l) {
        this.list = l;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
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

        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_fans_or_attention, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        // Declared final so the avatar click listener below can capture this row's entry.
        final MyFansBean.DataBean.ContentBean data = (MyFansBean.DataBean.ContentBean)list.get(position);
        GlideUtils.showCircleImage(Glide.with(context), context, data.image, holder.headIV);
        holder.nickName.setText(data.name);
        holder.descTV.setText(data.signature);
        // Gender text "男" shows the male icon and "女" the female one. Any other value, including
        // null, hides the icon. Each branch sets visibility explicitly because a recycled row may
        // still carry the previous row's state.
        if ("男".equals(data.gender)){
            holder.gender.setVisibility(View.VISIBLE);
            holder.gender.setImageResource(R.drawable.ic_man);
        }else if ("女".equals(data.gender)){
            holder.gender.setVisibility(View.VISIBLE);
            holder.gender.setImageResource(R.drawable.ic_woman);
        }else {
            holder.gender.setVisibility(View.GONE);
        }
        // A new listener is attached on every bind and replaces the one from the row's previous
        // item, so a tap opens the user now shown.
        holder.headIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,UserHomePagerActivity.class);
                // The member id is sent as a String under the key "bememberId".
                intent.putExtra("bememberId",""+data.memberId);
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    private final static class ViewHolder {

        private ImageView headIV, gender;
        private TextView nickName, descTV;

        public ViewHolder(View convertView) {

            this.headIV = (ImageView) convertView.findViewById(R.id.headIV);
            this.gender = (ImageView) convertView.findViewById(R.id.genderIv);
            this.nickName = (TextView) convertView.findViewById(R.id.nickTV);
            this.descTV = (TextView) convertView.findViewById(R.id.descTV);
        }
    }
}
