/*
 * Binds a list of AllApplyBean.DataBean replies into lv_all_say rows, one row per item, showing
 * avatar, name, date, content and reply count. setData swaps the list and refreshes the view.
 * getView reuses recycled rows through the ViewHolder stored in each view's tag. It also wires
 * each row's reply label to open ReviewAndReplyActivity for that reply, passing along the postId
 * and type given to the constructor.
 */
package com.cyteren.moocsapp.index.community.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.bean.AllApplyBean;
import com.cyteren.moocsapp.index.consult.activity.ReviewAndReplyActivity;
import com.cyteren.moocsapp.utils.GlideUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class NewAllApplyActivityAdapter extends BaseAdapter {

    private Context ct;
    private String postId;
    private String type;
    /**
     * Raw list whose elements getView casts to AllApplyBean.DataBean; it stays null until setData
     * is called.
     */
    private List list;

    public NewAllApplyActivityAdapter(Context ct, String postId, String type) {
        this.ct = ct;
        this.postId = postId;
        this.type = type;

    }

    public void setData(List list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list view asks for no rows before setData has run.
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
            convertView = View.inflate(ct, R.layout.lv_all_say, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder= (ViewHolder) convertView.getTag();
        }

        // Declared final so the click listener below can read this row's bean when it is tapped.
        final AllApplyBean.DataBean dataBean = (AllApplyBean.DataBean) list.get(position);

        GlideUtils.showCircleImage(Glide.with(ct),ct,dataBean.image,holder.headPhoto);
        holder.name.setText(dataBean.name);
        holder.time.setText(dataBean.date);
        holder.content.setText(dataBean.content);
        // For example, a replyCount of 4 gives the label "回复（4)".
        holder.reply.setText("回复（"+dataBean.replyCount+")");
        holder.reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent replyIntent = new Intent(ct, ReviewAndReplyActivity.class);
                replyIntent.putExtra("type",type);
                replyIntent.putExtra("REPLYTYPE", 2);
                replyIntent.putExtra("REPLYHINT", "回复"+dataBean.name);
                replyIntent.putExtra("beMemberId", dataBean.memberId+"");
                replyIntent.putExtra("postId",postId);
                replyIntent.putExtra("replyId",dataBean.id+"");
                // Both replyId and rootId are set to this reply's own id.
                replyIntent.putExtra("rootId",dataBean.id+"");
                // FLAG_ACTIVITY_NEW_TASK lets startActivity run even when ct is not an Activity
                // context; EXCLUDE_FROM_RECENTS keeps the launched task out of the recent-apps
                // list.
                replyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                ct.startActivity(replyIntent);
            }
        });

        return convertView;
    }

    class ViewHolder{
        public CircleImageView headPhoto;
        public TextView name,time,content,reply;

        public ViewHolder(View view){
            headPhoto= (CircleImageView) view.findViewById(R.id.iv_reply_userphoto);
            name= (TextView) view.findViewById(R.id.tv_reply_username);
            time= (TextView) view.findViewById(R.id.tv_reply_time);
            content= (TextView) view.findViewById(R.id.tv_reply_fool_content);
            reply = (TextView) view.findViewById(R.id.tv_reply_reply);

        }
    }
}
