/*
 * Binds the topics the user started, as MyPostBean.DataBean items, into rows of the lv_topic
 * layout for a ListView. setData swaps in a list and asks the view to redraw, and getCount treats
 * a null list as empty. getView inflates a row only when none is recycled, caching its child views
 * in a ViewHolder_list kept as the view tag. Each bind fills author, date, title, intro, category
 * and counts, toggles the best badge and the like icon, shows up to three images, and makes the
 * avatar open the author's home page.
 */
package com.cyteren.moocsapp.index.aboutme.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.percent.PercentRelativeLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.bean.MyPostBean;
import com.cyteren.moocsapp.index.community.activity.UserHomePagerActivity;
import com.cyteren.moocsapp.utils.GlideUtils;
import com.cyteren.moocsapp.view.CircleImageView;

import java.util.List;

//我的讨论-我发起的话题列表Adapter
public class TopicListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Untyped list: getView casts every element to MyPostBean.DataBean, so an element of any other
     * type throws ClassCastException when its row is bound.
     */
    private List list;
    /**
     * Overwritten by every getView call, so it holds the bean of the row bound most recently
     * rather than a selected row.
     */
    private MyPostBean.DataBean data;
    /**
     * Image count of the row being bound; it is reset on every bind before the switch reads it.
     */
    private int num = 0;
    LayoutInflater inflater;

    public TopicListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the given list by reference and calls notifyDataSetChanged so the ListView re-queries
     * getCount and rebinds visible rows; passing null shows an empty list.
     */
    public void setData(List list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Returns the bean from the latest getView call, which after scrolling is whichever row the
     * ListView bound last.
     */
    public MyPostBean.DataBean getData() {
        return data;
    }

    @Override
    public int getCount() {
        return list==null?0:list.size();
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
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder_list holder;
        // Read before the recycle check so both the new-row and recycled-row paths bind the same
        // bean.
        data = (MyPostBean.DataBean) list.get(position);
        if (convertView == null) {
            // Inflated against the parent with attachToRoot false, so the XML layout params apply
            // while the ListView adds the row itself.
            convertView = inflater.inflate(R.layout.lv_topic, parent, false);
            holder = new ViewHolder_list();
            holder.headIV = (CircleImageView) convertView.findViewById(R.id.iv_reply_userphoto);
            holder.username = (TextView) convertView.findViewById(R.id.tv_reply_username);
            holder.time = (TextView) convertView.findViewById(R.id.tv_itemtime);
            holder.isbest = (TextView) convertView.findViewById(R.id.tv_isjing);
            holder.title = (TextView) convertView.findViewById(R.id.tv_itemtitle);
            holder.content = (TextView) convertView.findViewById(R.id.tv_itemcontent);
            holder.lllayout1 = (PercentRelativeLayout) convertView.findViewById(R.id.rllayout);
            holder.imgIV1 = (ImageView) convertView.findViewById(R.id.iv_img1);
            holder.imgIV2 = (ImageView) convertView.findViewById(R.id.iv_img2);
            holder.imgIV3 = (ImageView) convertView.findViewById(R.id.iv_img3);
            holder.topictype = (TextView) convertView.findViewById(R.id.tv_topictype);
            holder.like = (TextView) convertView.findViewById(R.id.tv_dianzansum);
            holder.replysum = (TextView) convertView.findViewById(R.id.tv_topicpinglun);
            holder.ivDianzan = (ImageView) convertView.findViewById(R.id.iv_dianzan);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder_list) convertView.getTag();

        }
        GlideUtils.showCircleImage(Glide.with(context),context ,
                data.image,holder.headIV);
        holder.username.setText(data.name);
        holder.time.setText(data.date);
        holder.title.setText(data.title);
        holder.content.setText(data.intro);
        holder.topictype.setText(data.categoryName);
        // Concatenating with an empty string turns the counts into text for setText.
        holder.like.setText(data.praiseSum + "");
        holder.replysum.setText(data.replySum + "");
        // 0 hides the badge and any other value shows it; both branches set visibility so a
        // recycled row never keeps the previous item's badge.
        if (data.isBest == 0) {
            holder.isbest.setVisibility(View.GONE);
        } else {
            holder.isbest.setVisibility(View.VISIBLE);
        }
        // Only 1 counts as praised; every other value shows the plain icon.
        if (data.isPraised == 1) {
            holder.ivDianzan.setImageResource(R.drawable.ic_dianzaned);
        } else {
            holder.ivDianzan.setImageResource(R.drawable.ic_dianzan);
        }
        // A null url list is treated the same as an empty one.
        if (data.urls == null) {
            num = 0;
        } else {
            num = data.urls.size();
        }
        // 0 hides all three slots, 1 and 2 show that many from the front, and any larger count
        // shows three and loads only urls 0 to 2, so 5 urls display the first three. Hiding unused
        // slots stops a recycled row showing images from its previous item.
        switch (num) {
            case 0:
                holder.imgIV1.setVisibility(View.GONE);
                holder.imgIV2.setVisibility(View.GONE);
                holder.imgIV3.setVisibility(View.GONE);
                break;
            case 1:
                holder.imgIV1.setVisibility(View.VISIBLE);
                holder.imgIV2.setVisibility(View.GONE);
                holder.imgIV3.setVisibility(View.GONE);
                GlideUtils.showImageAll(Glide.with(context),
                        data.urls.get(0), holder.imgIV1);
                break;
            case 2:
                holder.imgIV1.setVisibility(View.VISIBLE);
                holder.imgIV2.setVisibility(View.VISIBLE);
                holder.imgIV3.setVisibility(View.GONE);
                GlideUtils.showImageAll(Glide.with(context),
                        data.urls.get(0), holder.imgIV1);
                GlideUtils.showImageAll(Glide.with(context),
                        data.urls.get(1), holder.imgIV2);
                break;
            default:
                holder.imgIV1.setVisibility(View.VISIBLE);
                holder.imgIV2.setVisibility(View.VISIBLE);
                holder.imgIV3.setVisibility(View.VISIBLE);
                GlideUtils.showImageAll(Glide.with(context),
                        data.urls.get(0), holder.imgIV1);
                GlideUtils.showImageAll(Glide.with(context),
                        data.urls.get(1), holder.imgIV2);
                GlideUtils.showImageAll(Glide.with(context),
                        data.urls.get(2), holder.imgIV3);
                break;
        }

        // The tap reads list.get(position) rather than the data field, because data is overwritten
        // by later binds. The memberId is sent as a string extra named bememberId, and each bind
        // sets a new listener that replaces the one from the row's previous item.
        holder.headIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, UserHomePagerActivity.class)
                        .putExtra("bememberId", ((MyPostBean.DataBean) list.get(position)).memberId + ""));
            }
        });
        return convertView;
    }

    class ViewHolder_hot {
        public TextView hotTile;
    }

    /**
     * Caches a row's child views so findViewById runs once per inflated row instead of on every
     * bind.
     */
    class ViewHolder_list {
        public CircleImageView headIV;
        public TextView username;
        public TextView time;
        public TextView isbest;
        public TextView title;
        public TextView content;
        public PercentRelativeLayout lllayout1;
        public ImageView imgIV1;
        public ImageView imgIV2;
        public ImageView imgIV3;
        public TextView topictype;
        public TextView like;
        public TextView replysum;
        public ImageView ivDianzan;
    }

}
