/*
 * Renders one row of a message-detail list in one of three forms, chosen by the type passed to
 * setData: 1 shows a plain notice, 2 a like and 3 a collect. Each row inflates a single layout
 * that holds three alternative sections, and getView makes exactly one of them visible. This keeps
 * a recycled row from showing leftovers from another form. The caller must pass, in the same
 * setData call, a list whose elements match the type, because getView casts each element to the
 * bean class for that type.
 */
package com.cyteren.moocsapp.index.mymessage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.bean.MyMessageAdoptBean;
import com.cyteren.moocsapp.bean.MyMessageInformBean;
import com.cyteren.moocsapp.bean.MyMessagePraiseBean;
import com.cyteren.moocsapp.utils.GlideUtils;
import com.cyteren.moocsapp.utils.SharedPreferencesUtils;
import com.cyteren.moocsapp.view.CircleImageView;

import java.util.List;

/**
 * 显示:1.系统消息2.赞3.采集
 */

public class MyInformDetailAdapter extends BaseAdapter {
    private Context context;
    /**
     * Untyped list whose element class depends on type; if an element does not match the current
     * type, the cast in getView throws ClassCastException.
     */
    private List data;
    private LayoutInflater inflater;
    /**
     * Defaults to 1, so any rows bound before setData would be treated as notices.
     */
    private int type = 1;

    public MyInformDetailAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Sets the list and the type in one step so getView never pairs new rows with an old type;
     * notifyDataSetChanged then makes the ListView call getCount and getView again.
     */
    public void setData(List list, int type) {
        this.data = list;
        this.type = type;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list, as before the first setData call, counts as zero rows.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches the child views of one inflated row so that recycled rows skip the findViewById
     * lookups; the fields are final because a holder belongs to one row for its whole life.
     */
    private static class ViewHolder {
        private final TextView tvTime;
        private final CircleImageView inforphoto;
        private final LinearLayout llType1;
        private final LinearLayout llType2;
        private final LinearLayout llType3;
        private final TextView tvContent1;
        private final TextView tvAdoptName;
        private final TextView tvAdoptTitle;
        private final TextView tvAdoptContent;
        private final TextView tvPraiseName;
        private final ImageView ivMyPhoto;
        private final TextView tvPraiseMyname;
        private final TextView tvPraiseContent;

        public ViewHolder(View view) {
            tvTime = view.findViewById(R.id.tv_time);
            inforphoto = view.findViewById(R.id.iv_informphoto);
            llType1 = view.findViewById(R.id.ll_mymessage_type1);
            llType2 = view.findViewById(R.id.ll_mymessage_type2);
            llType3 = view.findViewById(R.id.ll_mymessage_type3);
            tvContent1 = view.findViewById(R.id.tv_content_inform);
            tvAdoptName = view.findViewById(R.id.tv_name_adopt);
            tvAdoptTitle = view.findViewById(R.id.tv_detailtitle_adopt);
            tvAdoptContent = view.findViewById(R.id.tv_detailcontent_adopt);
            tvPraiseName = view.findViewById(R.id.tv_name_praise);
            ivMyPhoto = view.findViewById(R.id.iv_myphoto);
            tvPraiseMyname = view.findViewById(R.id.tv_myname_praise);
            tvPraiseContent = view.findViewById(R.id.tv_detailcontent_praise);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyInformDetailAdapter.ViewHolder holder;
        // Read on every call; in the topic-like form it is shown as the owner of the liked topic.
        String userName = SharedPreferencesUtils.getString(context, "InformUsername", "");
        // Inflates and tags a new row only when the ListView has none to recycle; otherwise the
        // holder stored in the tag is reused.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listviewitem_myinform, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MyInformDetailAdapter.ViewHolder) convertView.getTag();
        }
        // Each case hides the other two sections before filling its own, because a recycled row
        // may still show another form's section; a type outside 1 to 3 leaves the row as it was
        // last bound.
        switch (type) {
            case 1://系统消息
                holder.inforphoto.setImageResource(R.drawable.wpde_tongzhi_xiangqing_icon);
                MyMessageInformBean.DataBean bean = (MyMessageInformBean.DataBean) data.get(position);
                holder.llType3.setVisibility(View.GONE);
                holder.llType2.setVisibility(View.GONE);
                holder.llType1.setVisibility(View.VISIBLE);
                holder.tvTime.setText(bean.date);
                holder.tvContent1.setText(bean.content);
                break;
            case 2://赞
                holder.inforphoto.setImageResource(R.drawable.wpde_dianzan_xiangqing_icon);
                MyMessagePraiseBean.DataBean beans = (MyMessagePraiseBean.DataBean) data.get(position);
                // A like on a note reuses the type-3 section with a note caption; any other like
                // type, including a null type, uses the type-2 section with the liked item's image
                // and the stored user name.
                if ("note".equals(beans.type)) {
                    holder.llType1.setVisibility(View.GONE);
                    holder.llType2.setVisibility(View.GONE);
                    holder.llType3.setVisibility(View.VISIBLE);
                    holder.tvTime.setText(beans.date);
                    holder.tvAdoptName.setText(beans.name + "赞了你的笔记");
                    // The course name is wrapped in book-title brackets, so a course named Java
                    // shows as 《Java》.
                    holder.tvAdoptTitle.setText("《" + beans.courseName + "》");
                    holder.tvAdoptContent.setText(beans.title);
                } else {
                    holder.llType1.setVisibility(View.GONE);
                    holder.llType3.setVisibility(View.GONE);
                    holder.llType2.setVisibility(View.VISIBLE);
                    holder.tvTime.setText(beans.date);
                    holder.tvPraiseName.setText(beans.name + "赞了你的话题");
                    // The image is loaded asynchronously through the helper into the row's
                    // ImageView.
                    GlideUtils.showImageAll(Glide.with(context), beans.image, holder.ivMyPhoto);
                    holder.tvPraiseMyname.setText(userName);
                    holder.tvPraiseContent.setText(beans.title);
                }
                break;
            case 3://采集
                holder.inforphoto.setImageResource(R.drawable.wpde_caiji_xiangqing_icon);
                MyMessageAdoptBean.DataBean beand = (MyMessageAdoptBean.DataBean) data.get(position);
                holder.llType1.setVisibility(View.GONE);
                holder.llType2.setVisibility(View.GONE);
                holder.llType3.setVisibility(View.VISIBLE);
                holder.tvTime.setText(beand.date);
                holder.tvAdoptName.setText(beand.name + "采集了你的笔记");
                // In the collect form the note title, not a course name, goes inside the brackets.
                holder.tvAdoptTitle.setText("《" + beand.title + "》");
                holder.tvAdoptContent.setText(beand.content);
                break;
        }
        return convertView;
    }
}
