/*
 * Shows a post's replies where each outer list element is itself a list of TalkBean.DataBean. The
 * first entry is the floor reply, and the second, when present, is a nested reply drawn beneath
 * it. getItemViewType picks the row layout from the inner list's size, and getViewTypeCount
 * reserves three types so the list view only hands back recycled views of the same type. getView
 * then fills the matching ViewHolderOne or ViewHolder taken from the view's tag. Each row's reply
 * label opens ReviewAndReplyActivity with the constructor's postId and type and the floor reply's
 * ids.
 */
package com.cyteren.moocsapp.index.community.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.bean.TalkBean;
import com.cyteren.moocsapp.index.consult.activity.ReviewAndReplyActivity;
import com.cyteren.moocsapp.utils.GlideUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class PostReplyAdapter extends BaseAdapter {

    private Context ct;
    /**
     * Outer list; each element must be a List whose entries are TalkBean.DataBean. It stays null
     * until setData is called.
     */
    private List list;
    private String postId;
    /**
     * Scratch reference to the inner list of the row being bound; it is reassigned in every
     * getView, so it only means something during that call.
     */
    private List newList;
    private int TYPE;   //TYPE_ONE: 一种item   TYPE_TWO: 两种item
    private String type;
    /**
     * Together with 0 for an empty inner list, these give view types 0 to 2, which fit the count
     * of 3 returned by getViewTypeCount.
     */
    final int TYPE_ONE = 1;
    final int TYPE_TWO = 2;


    public PostReplyAdapter(Context ct,String postId,String type) {
        this.ct=ct;
        this.postId=postId;
        this.type = type;
        newList = new ArrayList();
    }


    public void setData(List list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * An inner list of size 1 maps to TYPE_ONE and size 2 or more maps to TYPE_TWO. An empty list
     * returns 0, which getView draws as an empty view.
     */
    @Override
    public int getItemViewType(int position) {
        // Assumes the element at position is a List; a null list here or a non-List element would
        // fail the cast or the call.
        List list1 = (List) list.get(position);

        if (list1.size() == 1) {
            return TYPE_ONE;
        } else if (list1.size() == 2) {
            return TYPE_TWO;
        } else {
            return list1.size() > 2 ? TYPE_TWO : 0;
        }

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
    public int getViewTypeCount() {
        // Must be larger than the highest type getItemViewType returns (2), because the list view
        // keeps a separate recycle pool for each type index.
        return 3;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Stored in the TYPE field, but only read within this call.
        TYPE = getItemViewType(position);

        switch (TYPE) {
            case TYPE_ONE:
                ViewHolderOne holderone;
                if (convertView == null) {
                    convertView = View.inflate(ct, R.layout.lv_actiondetail_pinglun_one, null);
                    holderone = new ViewHolderOne(convertView);
                    convertView.setTag(holderone);
                } else {
                    // A recycled view always comes from the same type's pool, so its tag holds a
                    // ViewHolderOne.
                    holderone = (ViewHolderOne) convertView.getTag();
                }
                newList = (List) list.get(position);
                TalkBean.DataBean dataOne = (TalkBean.DataBean) newList.get(0);
                GlideUtils.showCircleImage(Glide.with(ct),ct,dataOne.image,holderone.headPhoto);

                holderone.firstName.setText(dataOne.name);
                // For example, tier 3 shows as "3楼".
                holderone.firstFool.setText(dataOne.tier + "楼");
                holderone.firstContent.setText(dataOne.content);
                holderone.time.setText(dataOne.date);

                // isHost equal to 1 shows the isHot label, and any other value hides it; setting
                // it both ways also clears state left over from a recycled row.
                if(dataOne.isHost==1){
                    holderone.isHot.setVisibility(View.VISIBLE);
                }else{
                    holderone.isHot.setVisibility(View.GONE);
                }

                holderone.reply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent replyIntent = new Intent(ct, ReviewAndReplyActivity.class);
                        // Re-reads the row from the list at click time, so a tap uses whatever
                        // list setData last supplied for this position, not the bean captured
                        // during binding.
                        TalkBean.DataBean data1 = (TalkBean.DataBean) ((List) list.get(position)).get(0);
                        replyIntent.putExtra("type",type);
                        replyIntent.putExtra("REPLYTYPE", 2);
                        // The hint shown on the reply screen is "回复" followed by the floor
                        // author's name.
                        replyIntent.putExtra("REPLYHINT", "回复"+data1.name);
                        replyIntent.putExtra("beMemberId", data1.memberId+"");
                        replyIntent.putExtra("postId",postId);
                        replyIntent.putExtra("replyId",data1.id+"");
                        replyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        ct.startActivity(replyIntent);
                    }
                });

                break;
            case TYPE_TWO:

                ViewHolder holder;
                if (convertView == null) {
                    convertView = View.inflate(ct, R.layout.lv_actiondetail_pinglun, null);
                    holder = new ViewHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    // The recycled view came from the TYPE_TWO pool, so its tag holds the
                    // two-reply ViewHolder.
                    holder = (ViewHolder) convertView.getTag();
                }
                newList = (List) list.get(position);

                // Only entries 0 and 1 are drawn, so an inner list of three or more uses this
                // layout without its later entries.
                TalkBean.DataBean data = (TalkBean.DataBean) newList.get(0);
                GlideUtils.showCircleImage(Glide.with(ct),ct,data.image,holder.headPhoto);

                holder.firstName.setText(data.name);
                holder.firstFool.setText(data.tier + "楼");
                holder.firstContent.setText(data.content);
                holder.time.setText(data.date);

                if(data.isHost==1){
                    holder.isHot.setVisibility(View.VISIBLE);
                }else{
                    holder.isHot.setVisibility(View.GONE);
                }
                // The second entry fills only the nested block's name, floor and content, with no
                // avatar or date.
                TalkBean.DataBean data2 = (TalkBean.DataBean) newList.get(1);
                holder.secondName.setText(data2.name);
                holder.secondFool.setText(data2.tier + "楼");
                holder.secondContent.setText(data2.content);

                holder.reply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent replyIntent = new Intent(ct, ReviewAndReplyActivity.class);
                        // The reply goes to the floor reply (entry 0), not to the nested one.
                        TalkBean.DataBean data1 = (TalkBean.DataBean) ((List) list.get(position)).get(0);
                        replyIntent.putExtra("type",type);
                        replyIntent.putExtra("REPLYTYPE", 2);
                        replyIntent.putExtra("REPLYHINT", "回复"+data1.name);
                        replyIntent.putExtra("beMemberId", data1.memberId+"");
                        replyIntent.putExtra("postId",postId);
                        replyIntent.putExtra("replyId",data1.id+"");
                        replyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        ct.startActivity(replyIntent);
                    }
                });


                break;
            default:
                // Type 0 rows get a bare View, and a recycled one is returned unchanged.
                if (convertView == null) {
                    convertView = new View(ct);
                }
                break;
        }

        return convertView;

    }


    class ViewHolderOne {
        public CircleImageView headPhoto;
        public TextView firstName, firstFool, firstContent, reply, isHot,time;

        public ViewHolderOne(View view) {
            headPhoto = (CircleImageView) view.findViewById(R.id.iv_reply_userphoto);
            firstName = (TextView) view.findViewById(R.id.tv_reply_username);
            isHot = (TextView) view.findViewById(R.id.tv_reply_isfooler);
            firstFool = (TextView) view.findViewById(R.id.tv_reply_fool);
            firstContent = (TextView) view.findViewById(R.id.tv_reply_fool_content);
            reply = (TextView) view.findViewById(R.id.tv_reply_reply);
            time = (TextView) view.findViewById(R.id.tv_time);
        }
    }


    class ViewHolder {
        public CircleImageView headPhoto;
        public TextView firstName, firstFool, firstContent, reply, isHot,time;
        public TextView secondName, secondFool, secondContent;
        public RelativeLayout secondRl;

        public ViewHolder(View view) {
            headPhoto = (CircleImageView) view.findViewById(R.id.iv_reply_userphoto);
            firstName = (TextView) view.findViewById(R.id.tv_reply_username);
            isHot = (TextView) view.findViewById(R.id.tv_reply_isfooler);
            firstFool = (TextView) view.findViewById(R.id.tv_reply_fool);
            firstContent = (TextView) view.findViewById(R.id.tv_reply_fool_content);
            reply = (TextView) view.findViewById(R.id.tv_reply_reply);

            secondRl = (RelativeLayout) view.findViewById(R.id.rl_reply_reply);
            secondName = (TextView) view.findViewById(R.id.tv_reply_reply_username2);
            secondFool = (TextView) view.findViewById(R.id.tv_reply_reply_fool);
            secondContent = (TextView) view.findViewById(R.id.tv_reply_reply_content);

            time = (TextView) view.findViewById(R.id.tv_time);
        }
    }
}
