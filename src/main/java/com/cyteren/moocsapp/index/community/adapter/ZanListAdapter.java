/*
 * Lists the members who liked a topic, showing each one's round avatar and name; a tap on the
 * avatar opens that member's home page. Data arrives later through setData, and until then the
 * list is null and shows no rows. Rows are reused through a ViewHolder kept in the view tag.
 */
package com.cyteren.moocsapp.index.community.adapter;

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
import com.cyteren.moocsapp.bean.TopicContentBean;
import com.cyteren.moocsapp.index.community.activity.UserHomePagerActivity;
import com.cyteren.moocsapp.utils.GlideUtils;

import java.util.List;

//点赞人列表Adapter
public class ZanListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Raw list whose elements must be TopicContentBean.DataBean.PraiseMembersBean, because getView
     * casts them to that type.
     */
    private List list;

    public ZanListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setData(List l) {
        this.list = l;
        notifyDataSetChanged();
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_fans_or_attention, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final TopicContentBean.DataBean.PraiseMembersBean data = (TopicContentBean.DataBean.PraiseMembersBean) list.get(position);
        GlideUtils.showCircleImage(Glide.with(context), context, data.image, holder.headIV);
        holder.nickTV.setText(data.name);
        // A new listener is set on every bind so that a recycled row opens the member at its
        // current position, not the one it showed before.
        holder.headIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UserHomePagerActivity.class);
                // The member id is passed as a string extra under "bememberId", e.g. id 42 becomes
                // "42".
                intent.putExtra("bememberId", "" + data.memberId);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    private static final class ViewHolder {
        private ImageView headIV;
        private TextView nickTV;

        public ViewHolder(View view) {
            headIV = (ImageView) view.findViewById(R.id.headIV);
            nickTV = (TextView) view.findViewById(R.id.nickTV);
            // The gender icon is hidden once, when the row is created, and nothing shows it again.
            view.findViewById(R.id.genderIv).setVisibility(View.GONE);
        }
    }
}
