/*
 * Shows video notes with the author's avatar, name, date, text, praise count and adopt count. Each
 * row has two actions, praise (fellBest) and adopt (saveNote). A click goes through a network
 * check and then a POST signed with the member credentials from SharedPreferences. The adapter
 * never changes the beans it shows. After a successful action it posts a MsgBean on the default
 * EventBus and shows a toast, so a row changes only when setList supplies new data. A server reply
 * carrying the "请登录" message sends the user to LoginActivity and closes all tracked activities.
 */
package com.cyteren.moocsapp.index.course.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.bean.BaseBean;
import com.cyteren.moocsapp.bean.MsgBean;
import com.cyteren.moocsapp.bean.VideoNoteBean;
import com.cyteren.moocsapp.global.MyActivityManager;
import com.cyteren.moocsapp.login.LoginActivity;
import com.cyteren.moocsapp.utils.AppUtils;
import com.cyteren.moocsapp.utils.GlideUtils;
import com.cyteren.moocsapp.utils.GsonUtils;
import com.cyteren.moocsapp.utils.SharedPreferencesUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * 笔记列表
 */
public class VideoNoteListAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private Context context;
    private List list;
    /**
     * Adopt (save-note) endpoint used by saveNote.
     */
    private String URL_SAVENOTE = "http://203.0.113.10/WisdomMOOC/rest/note/saveNoteAdopt.do";
    /**
     * Praise endpoint, sent with type "note" by fellBest.
     */
    private String URL_ZAN = "http://203.0.113.10/WisdomMOOC/rest/member/praise.do";
    private String memberId;
    private String toKen;

    public VideoNoteListAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        // Read once here. Every request from this adapter sends these values, even if the stored
        // ones change later.
        memberId = SharedPreferencesUtils.getString(context, "memberId", "");
        toKen = SharedPreferencesUtils.getString(context, "toKen", "");
    }

    /**
     * Elements must be VideoNoteBean.DataBean, because getView casts each one to that type.
     */
    public void setList(List list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, but getItem and getView index the list directly and need it
        // set.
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
        ViewHolder holder = null;
        if (convertView == null) {
            // A new row gets a ViewHolder that looks up every child view once. Recycled rows reuse
            // it from the tag.
            convertView = layoutInflater.inflate(R.layout.listitem_videonote, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final VideoNoteBean.DataBean data = (VideoNoteBean.DataBean) list.get(position);
        // Loads the author image as a circle through GlideUtils, bound to this adapter's context.
        GlideUtils.showCircleImage(Glide.with(context), context, data.image, holder.headIV);
        holder.nickTV.setText(data.name);
        holder.dateTV.setText(data.date);
        holder.contentTV.setText(data.content);

        // Concatenating with an empty string turns the count into text, so the CharSequence
        // overload of setText is used rather than one taking a resource id.
        holder.zanTV.setText(data.praiseSum + "");
        holder.cjTV.setText(data.adoptSum + "");

        // isParised 1 shows the selected icon and disables the praise area, so a praised note
        // cannot be praised again from this row. Every rebind sets the enabled state again,
        // because rows are recycled.
        if (data.isParised == 1) {
            //点过赞了
            holder.zanIV.setImageResource(R.mipmap.shequ_huati_zan_select_btn);
            holder.llZan.setEnabled(false);
        } else {
            //没点赞
            holder.zanIV.setImageResource(R.mipmap.shequ_huati_zan_normal_btn);
            holder.llZan.setEnabled(true);
        }

        // Adoption follows the same rule: isAdopt 1 disables the adopt area, and every other value
        // re-enables it.
        if (data.isAdopt == 1) {
            //已收藏
            holder.cjIV.setImageResource(R.mipmap.shequ_huati_caiji_select_btn);
            holder.llNote.setEnabled(false);
        } else {
            //没收藏
            holder.cjIV.setImageResource(R.mipmap.shequ_huati_caiji_normal_btn);
            holder.llNote.setEnabled(true);
        }

        holder.llNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Offline clicks stop here with a toast, and no request is sent.
                if (AppUtils.isNetworkConnected(context)) {
                    saveNote(data);
                } else {
                    Toast.makeText(context, "检查网络连接", Toast.LENGTH_SHORT).show();
                }

            }
        });

        holder.llZan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppUtils.isNetworkConnected(context)) {
                    fellBest(data);
                } else {
                    Toast.makeText(context, "检查网络连接", Toast.LENGTH_SHORT).show();
                }

            }
        });

        return convertView;
    }

    /**
     * 赞
     */
    public void fellBest(final VideoNoteBean.DataBean data) {
        OkHttpUtils.post()
                .url(URL_ZAN)
                .addParams("memberId", memberId)
                .addParams("beMemberId", data.memberId + "")
                .addParams("objectId", data.id + "")
                .addParams("toKen", toKen)
                .addParams("key", "mooc")
                .addParams("type", "note")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        BaseBean baseBean = null;
                        try {
                            baseBean = GsonUtils.jsonTobean(response, BaseBean.class);
                            // Code 1 is the only success. The event lets a subscriber reload,
                            // because the row itself is not updated here.
                            if (baseBean.code == 1) {
                                Toast.makeText(context, "赞成功", Toast.LENGTH_SHORT).show();
                                EventBus.getDefault().post(new MsgBean("赞成功"));

                            } else {
                                // Any non-success code shows the failure toast. When the message
                                // is "请登录", LoginActivity is opened and tracked activities are
                                // finished before that toast.
                                if ("请登录".equals(baseBean.message)) {
                                    Intent intent = new Intent(context, LoginActivity.class);
                                    context.startActivity(intent);
                                    MyActivityManager.finishAll();
                                }
                                Toast.makeText(context, "赞失败", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            if (baseBean != null) {
                                Toast.makeText(context, baseBean.message, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, "赞失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    /**
     * Adopts the note: the request carries the note id as noteId and its author as beMemberId.
     */
    public void saveNote(final VideoNoteBean.DataBean data) {
        OkHttpUtils.post()
                .url(URL_SAVENOTE)
                .addParams("memberId", memberId)
                .addParams("beMemberId", data.memberId + "")
                .addParams("noteId", data.id + "")
                .addParams("toKen", toKen)
                .addParams("key", "mooc")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        BaseBean baseBean = null;
                        try {
                            baseBean = GsonUtils.jsonTobean(response, BaseBean.class);
                            if (baseBean.code == 1) {
                                // The event text here is the same as fellBest's, so subscribers
                                // receive the same message text for both actions.
                                EventBus.getDefault().post(new MsgBean("赞成功"));
                                Toast.makeText(context, "收藏笔记成功", Toast.LENGTH_SHORT).show();
                            } else {
                                if ("请登录".equals(baseBean.message)) {
                                    Intent intent = new Intent(context, LoginActivity.class);
                                    context.startActivity(intent);
                                    MyActivityManager.finishAll();
                                }
                                Toast.makeText(context, "收藏笔记失败", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            if (baseBean != null) {
                                Toast.makeText(context, baseBean.message, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, "收藏笔记失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });

    }

    /**
     * Holds one row's views, found once when the row is inflated.
     */
    protected class ViewHolder {
        public ImageView headIV;
        public TextView nickTV;
        public TextView dateTV;
        public TextView contentTV;
        public TextView zanTV;
        public TextView cjTV;
        public ImageView zanIV;
        public ImageView cjIV;
        public LinearLayout llNote;
        public LinearLayout llZan;

        public ViewHolder(View view) {
            headIV = (ImageView) view.findViewById(R.id.headIV);
            nickTV = (TextView) view.findViewById(R.id.nickTV);
            dateTV = (TextView) view.findViewById(R.id.dateTV);
            // The note text is bound to the view with id tv_title.
            contentTV = (TextView) view.findViewById(R.id.tv_title);
            zanTV = (TextView) view.findViewById(R.id.zanTV);
            cjTV = (TextView) view.findViewById(R.id.cjTV);
            zanIV = (ImageView) view.findViewById(R.id.zanIV);
            cjIV = (ImageView) view.findViewById(R.id.cjIV);
            llNote = (LinearLayout) view.findViewById(R.id.ll_note);
            llZan = (LinearLayout) view.findViewById(R.id.ll_zan);
        }
    }
}
