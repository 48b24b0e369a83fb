/*
 * Binds a list of collected-topic records into ListView rows. setData stores the list and getCount
 * sizes from it. getView casts each entry to MyTopicBean.DataBean and writes its avatar, title,
 * date, category, praise and reply counts and best badge into a recycled row. Each inflated row
 * keeps its child views in a ViewHolder stored as the view tag, so the id lookups run once per
 * row.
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
import com.cyteren.moocsapp.bean.MyTopicBean;
import com.cyteren.moocsapp.utils.GlideUtils;

import java.util.List;

public class CollectTopicAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Raw list from setData, and null until then. getView casts each element to
     * MyTopicBean.DataBean, so an element of another type fails only when its row is bound.
     */
    private List list;


    public CollectTopicAdapter(Context context) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);

    }

    /**
     * Replaces the list reference and asks attached views to rebind. Passing null makes getCount
     * report zero rows.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means no row can be reused, so one is inflated and its holder cached
        // as the tag. Otherwise the holder saved earlier is read back.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.my_collect_topic, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MyTopicBean.DataBean dataBean = (MyTopicBean.DataBean) list.get(position);
        GlideUtils.showCircleImage(Glide.with(context), context, dataBean.image, holder.headIV);
        holder.nickTV.setText(dataBean.title);
        // Appending an empty string passes text, so a numeric field is shown as digits rather than
        // going to the setText overload that takes a resource id.
        holder.timeTV.setText(dataBean.date + "");
        holder.title.setText(dataBean.title);
        holder.type.setText(dataBean.categoryName);
        holder.zan.setText(dataBean.praiseSum + "");
        holder.replay.setText(dataBean.replySum + "");
        // Both branches set visibility because rows are recycled, and a row that last showed a
        // best topic would otherwise keep its badge.
        if (dataBean.isBest==0){ holder.isBest.setVisibility(View.GONE);}
        else {holder.isBest.setVisibility(View.VISIBLE);}
        return convertView;
    }

    private final static class ViewHolder {

        private ImageView headIV, zanIV;
        private TextView nickTV, timeTV, isBest,title, type, zan, replay, content;

        public ViewHolder(View convertView) {
            this.headIV = (ImageView) convertView.findViewById(R.id.headIV);
            this.zanIV = (ImageView) convertView.findViewById(R.id.zanIV);

            this.nickTV = (TextView) convertView.findViewById(R.id.nickTV);
            this.timeTV = (TextView) convertView.findViewById(R.id.timeTV);
            this.isBest = (TextView) convertView.findViewById(R.id.isBest);

            this.title = (TextView) convertView.findViewById(R.id.tv_title);
            this.content = (TextView) convertView.findViewById(R.id.tv_content);

            this.type = (TextView) convertView.findViewById(R.id.typeTV);
            this.zan = (TextView) convertView.findViewById(R.id.zanTV);
            this.replay = (TextView) convertView.findViewById(R.id.replyTV);
        }

    }

}
