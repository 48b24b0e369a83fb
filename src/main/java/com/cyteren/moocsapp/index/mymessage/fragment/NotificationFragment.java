/*
 * Shows a summary screen with three fixed rows, for notices, likes and collects, each with the
 * latest item's text, time and unread dot. initData binds the views and then fetches one combined
 * summary from the server. addNetData fills each row whose part of the reply is present. Tapping a
 * row opens MyPraiseDetailActivity with a display label and a numeric type of 1, 2 or 3, the same
 * numbering MyInformDetailAdapter uses to pick its row form. A read-message EventBus event fetches
 * the summary again.
 */
package com.cyteren.moocsapp.index.mymessage.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BaseFragment;
import com.cyteren.moocsapp.bean.MsgBean;
import com.cyteren.moocsapp.bean.MyInformBean;
import com.cyteren.moocsapp.global.MyActivityManager;
import com.cyteren.moocsapp.index.mymessage.activity.MyPraiseDetailActivity;
import com.cyteren.moocsapp.login.LoginActivity;
import com.cyteren.moocsapp.utils.GsonUtils;
import com.cyteren.moocsapp.utils.SharedPreferencesUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 通知界面:系统消息/赞/采集
 */
public class NotificationFragment extends BaseFragment implements View.OnClickListener {

    private TextView informTitle, informTime;
    private TextView praiseTitle, praiseTime;
    private TextView adoptTitle, adoptTime;
    private String memberId, toKen;
    private Context context;
    private String URL_MYINFORM = "http://203.0.113.10/WisdomMOOC/rest/common/myInform.do";
    /**
     * type and messageType are always set together in onClick; the defaults match the notice row.
     */
    private int type = 1;
    private String messageType = "系统消息";
    private RelativeLayout rlInform, rlPraise, rlAdopt;
    private View informRed, praiseRed, adoptRed;

    /**
     * Delivered on a background thread; it only starts the request, and the views are updated in
     * that request's callbacks.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventAsync(MsgBean msgBean) {
        String msg = msgBean.getMsg();
        Log.d("NotificationFragment", msg);
        if (TextUtils.equals(msg, "信息已读")) {
            initNetData();
        }
    }

    @Override
    public View initView(LayoutInflater inflater) {
        // context is assigned here, and initData reads it for the stored credentials, so initData
        // depends on initView having run first.
        context = getActivity();
        return inflater.inflate(R.layout.activity_myinform_message, null);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        memberId = SharedPreferencesUtils.getString(context, "memberId", "");
        toKen = SharedPreferencesUtils.getString(context, "toKen", "");
        informTitle = (TextView) view.findViewById(R.id.tv_title_inform);
        informTime = (TextView) view.findViewById(R.id.tv_time_inform);
        informRed = view.findViewById(R.id.redView_inform);
        praiseTitle = (TextView) view.findViewById(R.id.tv_title_praise);
        praiseTime = (TextView) view.findViewById(R.id.tv_time_praise);
        praiseRed = view.findViewById(R.id.redView_praise);
        adoptTitle = (TextView) view.findViewById(R.id.tv_title_adopt);
        adoptTime = (TextView) view.findViewById(R.id.tv_time_adopt);
        adoptRed = view.findViewById(R.id.redView_adopt);
        rlInform = (RelativeLayout) view.findViewById(R.id.rl_inform);
        rlPraise = (RelativeLayout) view.findViewById(R.id.rl_praise);
        rlAdopt = (RelativeLayout) view.findViewById(R.id.rl_adopt);
        rlInform.setOnClickListener(this);
        rlPraise.setOnClickListener(this);
        rlAdopt.setOnClickListener(this);
        // Fetches only after every view is bound, because addNetData writes into them.
        initNetData();
    }

    private void initNetData() {
        OkHttpUtils.get()
                .url(URL_MYINFORM)
                .addParams("memberId", memberId)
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
                        try {
                            MyInformBean bean = GsonUtils.jsonTobean(response, MyInformBean.class);
                            // Code 1 carries the summary data. Code 0 with the login-required
                            // message opens LoginActivity and finishes all tracked activities. Any
                            // other code or message is ignored.
                            if (bean.code == 1) {
                                addNetData(bean.data);
                            } else if (bean.code == 0) {
                                if ("请登录".equals(bean.message)) {
                                    Intent intent = new Intent(context, LoginActivity.class);
                                    startActivity(intent);
                                    MyActivityManager.finishAll();
                                }
                            }
                        } catch (Exception e) {
                            // Any exception thrown while parsing the reply or filling the rows,
                            // including a null data part, is logged and shown as a toast.
                            Log.e("NotificationFragment", "myInform parse failed", e);
                            Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Each of the three parts is optional: a null part leaves that row's text, time and dot as
     * they were, so values from an earlier fetch stay on screen.
     */
    private void addNetData(MyInformBean.DataBean data) {
        if (data.inform != null) {
            informTitle.setText(data.inform.content);
            informTime.setText(data.inform.date);
            // An isRead of 0 means unread and shows the dot; any other value removes it with GONE.
            if (data.inform.isRead == 0) {
                informRed.setVisibility(View.VISIBLE);
            } else {
                informRed.setVisibility(View.GONE);
            }
        }
        if (data.praise != null) {
            // A like by A on content B renders as A, then the like caption, then B inside curly
            // quotes.
            praiseTitle.setText(data.praise.name + "赞了:“" + data.praise.content + "”");
            praiseTime.setText(data.praise.date);
            if (data.praise.isRead == 0) {
                praiseRed.setVisibility(View.VISIBLE);
            } else {
                praiseRed.setVisibility(View.GONE);
            }
        }
        if (data.adopt != null) {
            // The collected note's title sits in book-title brackets inside the caption.
            adoptTitle.setText(data.adopt.name + "采集了《" + data.adopt.title + "》的笔记");
            adoptTime.setText(data.adopt.date);
            if (data.adopt.isRead == 0) {
                adoptRed.setVisibility(View.VISIBLE);
            } else {
                adoptRed.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // An id other than the three rows matches no case, so type and messageType keep their
        // previous values and the activity opens with whatever was last chosen.
        switch (v.getId()) {
            case R.id.rl_inform:
                messageType = "系统消息";
                type = 1;
                break;
            case R.id.rl_praise:
                messageType = "赞";
                type = 2;
                break;
            case R.id.rl_adopt:
                messageType = "采集";
                type = 3;
                break;
        }
        // The label and the number both come from the switch above, so they always describe the
        // same row.
        Intent intent = new Intent(context, MyPraiseDetailActivity.class);
        intent.putExtra("messageName", messageType);
        intent.putExtra("messageType", type);
        startActivity(intent);
    }
}
