/*
 * Shows the user's saved activities as my_collect_action rows and lets the user apply to an open
 * one. getView binds the text fields and styles the apply button from applyStatus, attaching a
 * click handler only for status 1. The handler calls updataBaoMing, which posts memberId, toKen
 * and the activity id to the apply endpoint. On success it shows a confirmation dialog and posts a
 * MsgBean on the default EventBus; when the server asks for login, it opens LoginActivity and
 * finishes the activities that MyActivityManager tracks.
 */
package com.cyteren.moocsapp.index.aboutme.adapter.holder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.bean.BaseBean;
import com.cyteren.moocsapp.bean.MsgBean;
import com.cyteren.moocsapp.bean.MyActionBean;
import com.cyteren.moocsapp.global.MyActivityManager;
import com.cyteren.moocsapp.login.LoginActivity;
import com.cyteren.moocsapp.utils.GsonUtils;
import com.cyteren.moocsapp.utils.SharedPreferencesUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

//我的收藏-活动 Adapter
public class CollectActionAdapter extends BaseAdapter {
    /**
     * Untyped list whose elements getView casts to MyActionBean.DataBean.
     */
    private List list;
    private Context ct;
    /**
     * Changes on every bind, which is why the click handler captures its own final copy instead of
     * reading this field.
     */
    private MyActionBean.DataBean data;
    /**
     * Together with toKen, refreshed from SharedPreferences on every getView and read by
     * updataBaoMing when it sends, so a request carries the values from the latest bind.
     */
    private String memberId;
    private String toKen;
    private String URL_APPLY = "http://203.0.113.10/WisdomMOOC/rest/activity/apply.do";
    public CollectActionAdapter(Context ct) {
        this.ct = ct;
    }

    public void setData(List list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView is never asked for a row before setData
        // supplies a list.
        return (list != null) ? list.size() : 0;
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
        // Both values default to an empty string when not stored.
        memberId = SharedPreferencesUtils.getString(ct, "memberId", "");
        toKen = SharedPreferencesUtils.getString(ct, "toKen", "");
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(ct,R.layout.my_collect_action,null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        data = (MyActionBean.DataBean) list.get(position);
        // Final local captured by the listener, so a click applies to this row's item even after
        // later binds move the data field on.
        final MyActionBean.DataBean item = data;
        holder.tvActionTitle.setText(data.title);
        holder.tvActionType.setText(data.type);
        holder.tvActionContent.setText(data.content);
        holder.tvActionTime.setText(data.date);
        holder.tvAtionArea.setText(data.area);

        Log.e("报名状态--",data.applyStatus+"");
        // recycled rows must not keep the apply listener of a previous item
        holder.btBaoming.setOnClickListener(null);
        // Status 1 gets the theme button and an apply handler; statuses 2 (applied) and 3 (ended)
        // get the grey button and no handler, so clicks on them do nothing.
        if (data.applyStatus == 1) {
            holder.btBaoming.setBackgroundResource(R.drawable.shape_button_appthemecolor);
            holder.btBaoming.setText("我要报名");
            Log.e("22222222报名状态--",data.applyStatus+"");
            holder.btBaoming.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updataBaoMing(item);
                }
            });
        } else if (data.applyStatus == 2) {
            holder.btBaoming.setBackgroundResource(R.drawable.shape_graydark);
            holder.btBaoming.setText("已报名");
        } else if (data.applyStatus == 3) {
            holder.btBaoming.setBackgroundResource(R.drawable.shape_graydark);
            holder.btBaoming.setText("已结束");
        }
        return convertView;
    }

    /**
     * Caches the row's child views; created once per inflated row and kept as its tag.
     */
    class ViewHolder{
        private TextView tvActionTitle;
        private TextView tvActionType;
        private TextView tvActionContent;
        private TextView tvActionTime;
        private TextView tvAtionArea;
        private Button btBaoming;

        public ViewHolder(View view){
            tvActionTitle = (TextView) view.findViewById(R.id.tv_action_title);
            tvActionType = (TextView) view.findViewById(R.id.tv_action_type);
            tvActionContent = (TextView)view.findViewById(R.id.tv_action_content);
            tvActionTime = (TextView)view.findViewById(R.id.tv_action_time);
            tvAtionArea = (TextView)view.findViewById(R.id.tv_ation_area);
            btBaoming = (Button)view.findViewById(R.id.bt_baoming);
        }
    }
    /**
     * The success dialog is built before the request so the callback only needs to create and show
     * it; with setCancelable(false), only the OK button closes it.
     */
    private void updataBaoMing(MyActionBean.DataBean item) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(ct);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setTitle("提示");
        builder.setCancelable(false);
        builder.setMessage("报名成功！请准时参加哦！");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Sends the fixed key value, the stored credentials and the activity id as form
        // parameters.
        OkHttpUtils
                .post()
                .url(URL_APPLY)
                .addParams("key", "mooc")
                .addParams("memberId", memberId)
                .addParams("toKen", toKen)
                .addParams("activityId", item.activityId + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A transport failure only shows the exception message; the button state
                        // is not changed.
                        Toast.makeText(ct, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("报名---", response);
                        BaseBean baseBean = null;
                        try {
                            baseBean= GsonUtils.jsonTobean(response,BaseBean.class);
                            // Code 1 is success and any other code is failure; on success,
                            // EventBus subscribers receive a MsgBean so they can react to the new
                            // application.
                            if (baseBean.code == 1) {
                                AlertDialog dialog = builder.create();
                                dialog.show();
                                EventBus.getDefault().post(new MsgBean("报名成功"));
                            } else {
                                Toast.makeText(ct,"报名失败",Toast.LENGTH_SHORT).show();
                                // A failure whose message is 请登录 (please log in) opens
                                // LoginActivity, then finishes every activity MyActivityManager
                                // tracks so the user continues from the login screen.
                                if("请登录".equals(baseBean.message)) {
                                    Intent intent = new Intent(ct, LoginActivity.class);
                                    ct.startActivity(intent);
                                    MyActivityManager.finishAll();
                                }
                            }
                        } catch (Exception e) {
                            // Reached when parsing or the success and failure handling throws: the
                            // server message is shown if the response was parsed, otherwise a
                            // generic failure toast.
                            if (baseBean!=null){
                                Toast.makeText(ct,baseBean.message,Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(ct,"报名失败",Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }
}
