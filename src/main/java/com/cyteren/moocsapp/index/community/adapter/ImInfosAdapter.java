/*
 * Shows a chat-style message list in which a row is placed on the right when its sender id equals
 * the viewer's memberId and on the left otherwise. setData supplies the messages and the viewer id
 * together, and getView compares the two on every bind.
 */
package com.cyteren.moocsapp.index.community.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.bean.ImInfosBean;
import com.cyteren.moocsapp.utils.GlideUtils;
import com.cyteren.moocsapp.view.CircleImageView;

import java.util.List;

public class ImInfosAdapter extends BaseAdapter {


    private Context ct;
    /**
     * Raw list; getView casts each element to ImInfosBean.DataBean.
     */
    private List lists;
    /**
     * The viewer's id as a string; set only by setData, so it is null until the first call.
     */
    private String memberId;

    public ImInfosAdapter(Context ct) {
        this.ct = ct;
    }

    /**
     * Storing the list and id together before notifyDataSetChanged means each rebind compares
     * against the id that came with these messages.
     */
    public void setData(List lists, String memberId) {
        this.lists = lists;
        this.memberId = memberId;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list yields zero rows.
        return lists == null ? 0 : lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(ct, R.layout.lv_iminfos, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ImInfosBean.DataBean dataBean = (ImInfosBean.DataBean) lists.get(position);

        // Rows are bound only when memberId is non-empty; TextUtils.isEmpty treats null and ""
        // alike.
        if (!TextUtils.isEmpty(memberId)) {
            // Own messages are shown on the right, others on the left
            if(TextUtils.equals(memberId,""+dataBean.memberId)){

                // Reached when the sender id, turned into a string with "" +, equals memberId,
                // e.g. "42" and 42; each branch hides the other side's layout because a recycled
                // row may have shown the opposite side.
                viewHolder.ll_imleft.setVisibility(View.GONE);
                viewHolder.ll_imright.setVisibility(View.VISIBLE);
                GlideUtils.showCircleImage(Glide.with(ct),ct,dataBean.image,viewHolder.iv_userphotoright);
                viewHolder.tv_timeright.setText(dataBean.date);
                viewHolder.tv_infosright.setText(dataBean.content);


            }else {
                // Any other sender id, such as 7 against "42", hides the right layout and fills
                // the left one.
                viewHolder.ll_imright.setVisibility(View.GONE);
                viewHolder.ll_imleft.setVisibility(View.VISIBLE);
                GlideUtils.showCircleImage(Glide.with(ct),ct,dataBean.image,viewHolder.iv_userphotoleft);
                viewHolder.tv_timeleft.setText(dataBean.date);
                viewHolder.tv_infosleft.setText(dataBean.content);

            }
        }




        return convertView;
    }


    /**
     * Holds two mirrored groups of views, a layout with avatar, time and text for each side,
     * looked up once per inflated row.
     */
    public static class ViewHolder {
        private LinearLayout ll_imleft;
        private CircleImageView iv_userphotoleft;
        private TextView tv_timeleft;
        private TextView tv_infosleft;
        private LinearLayout ll_imright;
        private CircleImageView iv_userphotoright;
        private TextView tv_timeright;
        private TextView tv_infosright;

        public ViewHolder(View convertView) {
            ll_imleft = (LinearLayout) convertView.findViewById(R.id.ll_imleft);
            iv_userphotoleft = (CircleImageView) convertView.findViewById(R.id.iv_userphotoleft);
            tv_timeleft = (TextView) convertView.findViewById(R.id.tv_timeleft);
            tv_infosleft = (TextView) convertView.findViewById(R.id.tv_infosleft);
            ll_imright = (LinearLayout) convertView.findViewById(R.id.ll_imright);
            iv_userphotoright = (CircleImageView) convertView.findViewById(R.id.iv_userphotoright);
            tv_timeright = (TextView) convertView.findViewById(R.id.tv_timeright);
            tv_infosright = (TextView) convertView.findViewById(R.id.tv_infosright);

        }
    }


}
