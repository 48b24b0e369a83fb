/*
 * Binds a ranking list in which row 0 stands for the current member and every later row is a
 * ranked parent. setData replaces the list and stores the member's own rank, which row 0 shows
 * instead of its index; other rows show their position as the rank number. Rows reuse views
 * through a ViewHolder that also keeps the rank text's original colours, so a recycled row can be
 * restored after it was tinted red.
 */
package com.cyteren.moocsapp.index.course.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.bean.RankingBean;
import com.cyteren.moocsapp.utils.GlideUtils;

import java.util.List;

public class RankAdapter extends BaseAdapter {
    private Context ct;
    private List list;
    /**
     * Rank of the current member, shown only on row 0; it stays 0 until setData is called.
     */
    private int memberRank;
    /**
     * Holds only the bean of the most recent getView call; it carries no state between rows.
     */
    private RankingBean.DataBean.ParentsBean data;

    public RankAdapter(Context context, List list) {
        ct = context;
        this.list = list;

    }

    public void setData(List list, int rank) {
        this.list = list;
        this.memberRank = rank;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (view == null) {
            view = View.inflate(ct, R.layout.lv_rank, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        data = (RankingBean.DataBean.ParentsBean) list.get(i);
        GlideUtils.showCircleImage(Glide.with(ct), ct, data.image, viewHolder.userPhoto);
        if (data.gender == 1) {
            viewHolder.userSex.setImageResource(R.drawable.ic_man);
        } else if (data.gender == 0) {
            viewHolder.userSex.setImageResource(R.drawable.ic_woman);
        }
        viewHolder.userName.setText(data.name);
        // The points are converted to a string so setText does not treat the int as a resource ID.
        viewHolder.userJifen.setText(data.amount + "");
        // Row 0 swaps which of the two rank views is visible, so each branch sets both
        // visibilities for the recycled view.
        if (0 == i) {
            //我的排名
            viewHolder.myMingci.setText(memberRank + " 名");
            viewHolder.myMingci.setVisibility(View.VISIBLE);
            viewHolder.userMingci.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.userMingci.setVisibility(View.VISIBLE);
            viewHolder.myMingci.setVisibility(View.INVISIBLE);
            viewHolder.userMingci.setText(i + "");
        }
        // Rows up to index 5, i.e. row 0 and ranks 1 to 5, get red rank text. From index 6 on, the
        // saved default colours are restored.
        if (i <= 5) {
            viewHolder.userMingci.setTextColor(ct.getResources().getColor(R.color.red));
        } else {
            viewHolder.userMingci.setTextColor(viewHolder.defaultMingciColor);
        }

        viewHolder.userQianming.setText(data.signature);
        viewHolder.usrHeart.setText(data.pariseSum + "");

        return view;
    }

    class ViewHolder {
        ImageView userPhoto;
        ImageView userSex;
        TextView userName;
        TextView userJifen;
        TextView myMingci;
        TextView userMingci;
        TextView userQianming;
        TextView usrHeart;
        ImageView ivParised;
        ColorStateList defaultMingciColor;

        public ViewHolder(View v) {
            userPhoto = (ImageView) v.findViewById(R.id.iv_reply_userphoto);
            userSex = (ImageView) v.findViewById(R.id.iv_usersex);
            userName = (TextView) v.findViewById(R.id.tv_reply_username);
            userJifen = (TextView) v.findViewById(R.id.tv_userjinbi);
            myMingci = (TextView) v.findViewById(R.id.tv_mymingc);
            userMingci = (TextView) v.findViewById(R.id.tv_usermingci);
            // Captured right after lookup, before any bind changes the colour, so it holds the
            // colours from the layout.
            defaultMingciColor = userMingci.getTextColors();
            userQianming = (TextView) v.findViewById(R.id.tv_userqianming);
            usrHeart = (TextView) v.findViewById(R.id.tv_userheart);
            ivParised = (ImageView) v.findViewById(R.id.iv_parised);
        }
    }

}
