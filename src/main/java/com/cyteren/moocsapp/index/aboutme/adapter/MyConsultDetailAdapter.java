/*
 * Lists answers to a consultation and lets the asker pick one as best. setData supplies the
 * answers and whether the question is resolved. getView casts each answer to
 * ConsultAnswerListBean.DataBean, fills in avatar, text, name and date, and decides whether the
 * best badge or the select-best link is visible. A tap on the select link goes, with the row
 * position, to the LVCallback given to the constructor. A tap on the avatar opens that answerer's
 * UserHomePagerActivity. The isChecked flag and the data field are shared across rows and change
 * as rows are bound.
 */
package com.cyteren.moocsapp.index.aboutme.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.bean.ConsultAnswerListBean;
import com.cyteren.moocsapp.index.community.activity.UserHomePagerActivity;
import com.cyteren.moocsapp.utils.GlideUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class MyConsultDetailAdapter extends BaseAdapter {
    private List list;
    private Context ct;
    /**
     * Set true whenever a row with isBest 1 is bound and never cleared here. After that, every
     * answer bound later hides its select link.
     */
    private boolean isChecked;
    /**
     * Supplied by setData. When true, answers that are not best hide the select link.
     */
    private boolean isResolved;
    private int askid;
    private int ingetral;
    private LVCallback mCallback;
    /**
     * Holds the entry of whichever row getView bound most recently, and getData returns it.
     */
    private ConsultAnswerListBean.DataBean data;

    public void setData(List l,boolean isResolved) {
        this.list = l;
        this.isResolved = isResolved;
        this.notifyDataSetChanged();
    }

    public ConsultAnswerListBean.DataBean getData() {
        return data;
    }

    /**
     * Implemented by the owner to carry out the best-answer selection. It receives the tapped view
     * and the row position.
     */
    public interface LVCallback {
        void onSetZuiClick(View v, int position);
    }

    /**
     * The callback is used only from the select link's click, so it must be non-null whenever that
     * link can be tapped.
     */
    public MyConsultDetailAdapter(Context ct, LVCallback mCallback) {
        this.ct = ct;
        this.mCallback = mCallback;
    }

    @Override
    public int getCount() {
        return list==null?0 : list.size();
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
        if (convertView==null){
            convertView =View.inflate(ct, R.layout.lv_answer_setzuijia,null);
            holder=new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        else {
            holder= (ViewHolder) convertView.getTag();
        }
        data = (ConsultAnswerListBean.DataBean) list.get(position);
        GlideUtils.showCircleImage(Glide.with(ct), ct, data.image, holder.headIV);
        holder.answercontv.setText(data.content);
        holder.name.setText(data.name);
        holder.time.setText(data.date);

        // These defaults are reset on every bind before the checks below, because a recycled row
        // keeps the visibility left by its previous item.
        holder.zuijiaiv.setVisibility(View.GONE);
        holder.zuijiatv.setVisibility(View.GONE);
        holder.setzuijiatv.setVisibility(View.VISIBLE);
        // Example with isResolved false: a row with isBest 1 shows the badge and label and hides
        // the link. Any row with isBest 0 bound after it also hides its link, through isChecked.
        if(data.isBest == 1){
            holder.zuijiaiv.setVisibility(View.VISIBLE);
            holder.zuijiatv.setVisibility(View.VISIBLE);
            holder.setzuijiatv.setVisibility(View.GONE);
            isChecked = true;
        }
        else if(isChecked && (data.isBest == 0)){
            holder.setzuijiatv.setVisibility(View.GONE);
        }
        else if(isResolved && (data.isBest == 0)){
            holder.setzuijiatv.setVisibility(View.GONE);
        }
        final ViewHolder finalHolder = holder;
        holder.setzuijiatv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs only when the link's trimmed text equals the select-as-best
                // label. Any other text shows a toast saying the choice was already made and
                // cannot be repeated.
                if(TextUtils.equals("选为最佳答案", finalHolder.setzuijiatv.getText().toString().trim())){
                    mCallback.onSetZuiClick(v, position);
                }
                else{
                    Toast.makeText(ct, "已选择，不可重复选择", Toast.LENGTH_SHORT).show();
                }

            }
        });
        // The entry is read from the list at click time, not from the shared data field, which by
        // then holds whichever row was bound last.
        convertView.findViewById(R.id.iv_reply_userphoto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View x) {
                Intent intent = new Intent(ct, UserHomePagerActivity.class);
                intent.putExtra("bememberId", ((ConsultAnswerListBean.DataBean) list.get(position)).memberId + "");
                ct.startActivity(intent);
            }
        });
        return convertView;
    }

    private final static class ViewHolder {


        private CircleImageView headIV;

        private TextView name;

        private TextView time;

        private TextView setzuijiatv;

        private TextView answercontv;

        private TextView zuijiatv;

        private ImageView zuijiaiv;

        public ViewHolder(View view){
            this.headIV = (CircleImageView) view.findViewById(R.id.iv_reply_userphoto);

            this.name = (TextView) view.findViewById(R.id.tv_name);

            this.time =  (TextView) view.findViewById(R.id.tv_time);

            this.setzuijiatv =  (TextView) view.findViewById(R.id.tv_setzuijia);

            this.answercontv =  (TextView) view.findViewById(R.id.tv_answercon);

            this.zuijiatv =  (TextView) view.findViewById(R.id.tv_zuijia);

            this.zuijiaiv =  (ImageView) view.findViewById(R.id.iv_zuijia);
        }
    }
}
