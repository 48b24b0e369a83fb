/*
 * Shows a list of replies, each with a circular avatar, a colored line naming who replied to whom,
 * a time and the reply text, and opens ReviewAndReplyActivity when a row's reply label is tapped.
 * The post id, root id and type given to the constructor go unchanged into every launched reply
 * screen, together with the tapped reply's own id and author.
 */
package com.cyteren.moocsapp.index.community.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.bean.ApplyListBean;
import com.cyteren.moocsapp.index.consult.activity.ReviewAndReplyActivity;
import com.cyteren.moocsapp.utils.GlideUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class ApplyListAdapter extends BaseAdapter {
    private Context ct;
    /**
     * Raw list set through setData; getView casts each element to
     * ApplyListBean.DataBean.ReplyListBean, so any other element type throws ClassCastException on
     * binding.
     */
    private List list;
    private String postId;
    private String rootId;
    private String type;

    public ApplyListAdapter(Context ct, String postId, String rootId, String type) {
        this.ct = ct;
        this.postId = postId;
        this.rootId = rootId;
        this.type = type;
    }

    public void setData(List list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list yields zero rows until setData is called.
        return this.list == null ? 0 : list.size();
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
            convertView = View.inflate(ct, R.layout.list_apply_list, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ApplyListBean.DataBean.ReplyListBean dataBean = (ApplyListBean.DataBean.ReplyListBean) list.get(position);

        GlideUtils.showCircleImage(Glide.with(ct), ct, dataBean.image, holder.headPhoto);

        // Builds HTML with three font spans: the replier's name in teal, a fixed word in dark
        // gray, and the replied-to member's name in teal; Html.fromHtml turns it into styled text
        // for the name view.
        String msg = "<font color='#2dafb3'>" + dataBean.memberName + "</font><font color='#3E3E3E'>回复</font>" +
                "<font color='#2dafb3'>" + dataBean.beMemberName + "</font>";
        holder.name.setText(Html.fromHtml(msg));

        holder.time.setText(dataBean.date);
        holder.content.setText(dataBean.content);

        // The listener captures the final dataBean of this bind, and a fresh listener replaces it
        // on each bind, so a recycled row always replies to the item it currently shows.
        holder.reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent replyIntent = new Intent(ct, ReviewAndReplyActivity.class);
                replyIntent.putExtra("type", type);
                replyIntent.putExtra("REPLYTYPE", 2);
                replyIntent.putExtra("REPLYHINT", "回复" + dataBean.memberName);
                // Numeric ids are passed as strings through "" +, e.g. id 5 becomes "5", alongside
                // the fixed REPLYTYPE 2 and a hint built from the replier's name.
                replyIntent.putExtra("beMemberId", "" + dataBean.memberId);
                replyIntent.putExtra("postId", postId);
                replyIntent.putExtra("replyId", "" + dataBean.id);
                replyIntent.putExtra("rootId", rootId);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity run when ct is not an Activity
                // context, and FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS keeps the launched task out of
                // the recent-apps list.
                replyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                ct.startActivity(replyIntent);
            }
        });
        return convertView;
    }

    class ViewHolder {
        public CircleImageView headPhoto;
        public TextView name;
        public TextView time;
        public TextView content;
        public TextView reply;

        public ViewHolder(View view) {
            headPhoto = (CircleImageView) view.findViewById(R.id.iv_reply_userphoto);
            name = (TextView) view.findViewById(R.id.tv_reply_username);
            time = (TextView) view.findViewById(R.id.tv_reply_time);
            content = (TextView) view.findViewById(R.id.tv_reply_fool_content);
            reply = (TextView) view.findViewById(R.id.tv_reply_reply);
        }
    }

}
