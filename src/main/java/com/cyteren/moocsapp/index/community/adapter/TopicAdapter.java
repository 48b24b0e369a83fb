/*
 * Binds topic entries (TopicBean.DataBean) into a list with two row kinds. Positions 0 and 1 use
 * fragment_topichot and show only the title. Every later position uses lv_topic with author, date,
 * title, intro, category, counts, a best marker, a praise icon and up to three images. getView
 * reads the item into the data field, inflates or reuses the holder for the row's type, then fills
 * it, and tapping a list row's avatar opens UserHomePagerActivity for that author.
 */
package com.cyteren.moocsapp.index.community.adapter;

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
import com.cyteren.moocsapp.bean.TopicBean;
import com.cyteren.moocsapp.index.community.activity.UserHomePagerActivity;
import com.cyteren.moocsapp.utils.GlideUtils;
import com.cyteren.moocsapp.view.CircleImageView;

import java.util.List;

public class TopicAdapter extends BaseAdapter {

    private Context context;
    private List list;
    LayoutInflater inflater;
    /**
     * Item bound by the latest getView call, so getData returns the last row drawn rather than a
     * selected one.
     */
    private TopicBean.DataBean data;
    final int TYPE_HOT = 0;
    final int TYPE_LIST = 1;
    /**
     * Image count of the row being bound; it is recomputed on every list-row bind.
     */
    private int num = 0;


    public TopicAdapter(Context context, List list) {
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    public void setData(List list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public TopicBean.DataBean getData() {
        return data;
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
    public int getItemViewType(int position) {
        // For example, positions 0 and 1 give TYPE_HOT, and position 2 onward gives TYPE_LIST.
        return position <= 1 ? TYPE_HOT : TYPE_LIST;
    }

    @Override
    public int getViewTypeCount() {
        // Both types used, 0 and 1, lie below this count, as the list view requires for its
        // per-type recycle pools.
        return 3;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int TYPE = getItemViewType(position);

        data = (TopicBean.DataBean) list.get(position);

        switch (TYPE) {
            case TYPE_HOT:
                ViewHolder_hot holderhot;
                if (convertView == null) {

                    // Passing parent with false applies the parent's layout params without
                    // attaching the view; the list view attaches the returned view itself.
                    convertView = inflater.inflate(R.layout.fragment_topichot, parent, false);
                    holderhot = new ViewHolder_hot();
                    holderhot.hotTile = (TextView) convertView.findViewById(R.id.tv_title);
                    convertView.setTag(holderhot);

                } else {
                    // Recycled views come from the same type's pool, so this tag holds a
                    // ViewHolder_hot.
                    holderhot = (ViewHolder_hot) convertView.getTag();
                }

                holderhot.hotTile.setText(data.title);
                break;
            case TYPE_LIST:

                ViewHolder_list holder;
                if (convertView == null) {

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

                GlideUtils.showCircleImage(Glide.with(context),context,data.image,holder.headIV);
                holder.username.setText(data.name);
                holder.time.setText(data.date);
                holder.title.setText(data.title);
                holder.content.setText(data.intro);
                holder.topictype.setText(data.categoryName);
                holder.like.setText("" + data.viewSum);
                holder.replysum.setText("" + data.replySum);
                // The like label ends up showing praiseSum, because this write replaces the
                // viewSum text set two lines above.
                holder.like.setText("" + data.praiseSum);

                // Visibility and the praise icon are set in both branches, so values left from a
                // recycled row never carry over.
                if (data.isBest == 0) {
                    holder.isbest.setVisibility(View.GONE);
                } else {
                    holder.isbest.setVisibility(View.VISIBLE);
                }
                if(data.isPraised==1){
                    holder.ivDianzan.setImageResource(R.drawable.ic_dianzaned);
                }else{
                    holder.ivDianzan.setImageResource(R.drawable.ic_dianzan);
                }

                // A null urls list is treated as zero images.
                if(data.urls==null){
                    num=0;
                }else{
                    num=data.urls.size();
                }

                // One URL shows only imgIV1, and two URLs show the first two views; five URLs fall
                // into default, where only the first three are loaded.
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
                holder.headIV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, UserHomePagerActivity.class);
                        // memberId is read from the list when tapped and sent as a string under
                        // the key "bememberId".
                        intent.putExtra("bememberId",""+((TopicBean.DataBean)list.get(position)).memberId);
                        context.startActivity(intent);
                    }
                });
               break;
        }

        return convertView;
    }

    class ViewHolder_list {
        public CircleImageView headIV;
        public TextView username, time, isbest, title, content, topictype, like, replysum;
        public ImageView imgIV1, imgIV2, imgIV3,ivDianzan;
        public PercentRelativeLayout lllayout1;
    }

    class ViewHolder_hot {
        public TextView hotTile;
    }
}
