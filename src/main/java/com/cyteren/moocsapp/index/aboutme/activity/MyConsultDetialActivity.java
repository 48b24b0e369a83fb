/*
 * Shows one of the user's questions as a list header with its answers paged below, and lets the
 * asker mark one answer as best. initPage reads the ids and token and puts the inflated header on
 * the ListView. initList then fetches the question details (only when refreshing) and one page of
 * answers, appending them to the shared list that goes to MyConsultDetailAdapter together with the
 * isResolved flag. The adapter calls back onSetZuiClick, which confirms in a dialog and sends the
 * choice through initDataZui. On success a MsgBean is posted on EventBus, and onEventAsync clears
 * the list and reloads from page 1.
 */
package com.cyteren.moocsapp.index.aboutme.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.andview.refreshview.XRefreshView;
import com.bumptech.glide.Glide;
import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BaseActivity;
import com.cyteren.moocsapp.bean.ConsultAnswerListBean;
import com.cyteren.moocsapp.bean.ConsultByIdBean;
import com.cyteren.moocsapp.bean.MsgBean;
import com.cyteren.moocsapp.bean.SaveAskBean;
import com.cyteren.moocsapp.global.MyActivityManager;
import com.cyteren.moocsapp.index.aboutme.adapter.MyConsultDetailAdapter;
import com.cyteren.moocsapp.login.LoginActivity;
import com.cyteren.moocsapp.utils.AlertDialogUtils;
import com.cyteren.moocsapp.utils.GlideUtils;
import com.cyteren.moocsapp.utils.GsonUtils;
import com.cyteren.moocsapp.utils.SharedPreferencesUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the adapter's LVCallback, so the best-answer control on an answer row reaches
 * onSetZuiClick with that row's position.
 */
public class MyConsultDetialActivity extends BaseActivity implements MyConsultDetailAdapter.LVCallback {

    private ListView lvAnswer;
    private View headView;
    private MyConsultDetailAdapter myConsultDetailAdapter;
    private ImageView ivFenshu;
    private TextView tvFenshu, titleTV, contentTV, nickTV1, typeTV, tvJoinsums, timeTV1;
    private XRefreshView xrfRefreshAnswer;
    /**
     * Next answer page to request, starting at 1. Pull-up increments it, refresh and a successful
     * best-answer selection reset it to 1, and a failed load-more rolls it back.
     */
    private int page = 1;
    private boolean target = false;
    /**
     * Whether the question already has a best answer. It is only ever set to true, by
     * addHeadViewData, and it is passed to the adapter with every setData call.
     */
    private boolean isResolved = false;
    /**
     * Raw list of ConsultAnswerListBean.DataBean items accumulated across pages. The adapter
     * receives this same instance, and onSetZuiClick indexes into it by position.
     */
    private List list;

    //第一次访问网络的地址 头自动加载----需要添加回答的主题ID
    private String URL_ANSWER = "http://203.0.113.10/WisdomMOOC/rest/consultation/getConsultById.do";
    //第二次访问网络的地址 listview自动加载----根据主题ID查询答案列表
    private String URL_ANSWERLIST = "http://203.0.113.10/WisdomMOOC/rest/consultation/getReply.do";
    //设置最佳答案的链接
    private String URL_BESTANSWER = "http://203.0.113.10/WisdomMOOC/rest/consultation/bestAnswer.do";
    /**
     * Answer picked in onSetZuiClick. initDataZui reads its id and memberId when building the
     * request and again when logging the response.
     */
    private ConsultAnswerListBean.DataBean dataList;
    private String memberId, bemembrId, topicId;
    /**
     * Question details from the last header request. onSetZuiClick reads its award for the dialog
     * text, so the header must have loaded before an answer can be chosen.
     */
    private ConsultByIdBean.DataBean data;
    private ImageView headIV1;
    private String toKen;

    @Override
    protected int setLayout() {
        return R.layout.activity_myconsult_detail;
    }

    @Override
    protected String setOnTopTitle() {
        return "我的提问";
    }

    /**
     * Runs on the main thread for every MsgBean. Only the text 选择最佳成功, which initDataZui posts
     * after a successful selection, triggers a reload; any other message is just logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAsync(MsgBean msg) {

        String message = msg.getMsg();
        Log.d("MyConsultDetialActivity", message);
        if (TextUtils.equals(message, "选择最佳成功")) {
            // Emptying the list and pushing it to the adapter first keeps the page-1 answers from
            // being appended after the stale rows.
            list.clear();
            myConsultDetailAdapter.setData(list, isResolved);
            page = 1;
            // Passing isRefresh as true also refetches the header, so the answer count and
            // resolved state shown there are updated.
            initList(page,true);
        }
    }
    private void assignHeadViews(View headView) {

        ivFenshu = (ImageView) headView.findViewById(R.id.iv_fenshu);//分数
        tvFenshu = (TextView) headView.findViewById(R.id.tv_fenshu);
        titleTV = (TextView) headView.findViewById(R.id.titleTV);
        contentTV = (TextView) headView.findViewById(R.id.tv_content);
        headIV1 = (ImageView) headView.findViewById(R.id.headIV);
        nickTV1 = (TextView) headView.findViewById(R.id.nickTV);
        typeTV = (TextView) headView.findViewById(R.id.typeTV);
        tvJoinsums = (TextView) headView.findViewById(R.id.tv_joinsums);
        timeTV1 = (TextView) headView.findViewById(R.id.timeTV);
    }

    private void assignViews() {

        list = new ArrayList();
        memberId = SharedPreferencesUtils.getString(this, "memberId", "");
        toKen = SharedPreferencesUtils.getString(this, "toKen", "");
        // Question id from the launching Intent. It is sent as the id parameter in all three
        // requests.
        topicId = getIntent().getStringExtra("consultationId");

        xrfRefreshAnswer = (XRefreshView) findViewById(R.id.xrf_refresh_answer);
        lvAnswer = (ListView) findViewById(R.id.lv_answer);
    }

    @Override
    protected void initPage() {

        assignViews();

        // The header is inflated without a parent and added before setAdapter. On older platform
        // versions a ListView rejects addHeaderView once an adapter is set.
        headView = View.inflate(this, R.layout.listitem_consult, null);
        assignHeadViews(headView);

        xrfRefreshAnswer.setPullLoadEnable(true);
        xrfRefreshAnswer.setPullRefreshEnable(true);
        lvAnswer.addHeaderView(headView);
        myConsultDetailAdapter = new MyConsultDetailAdapter(this, this);
        lvAnswer.setAdapter(myConsultDetailAdapter);

        // The first load asks for page 1 and the header together.
        initList(page,true);

        xrfRefreshAnswer.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                // After a 2 s delay the list is reset to page 1 and both requests are resent.
                // stopRefresh runs right after the requests are sent, not when their responses
                // arrive.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        list.clear();
                        myConsultDetailAdapter.setData(list, isResolved);
                        initList(page,true);
                        xrfRefreshAnswer.stopRefresh();
                    }
                }, 2000);
            }

            @Override
            public void onLoadMore(boolean isSlience) {
                //这里监听listview滑动事件
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Advances page before the request, and onError rolls it back on failure.
                        // Example: with page 2 loaded, pulling up requests page 3; if that fails,
                        // page returns to 2, so the next pull asks for 3 again.
                        page++;
                        initList(page,false);
                        xrfRefreshAnswer.stopLoadMore();
                    }
                }, 1000);
            }

            @Override
            public void onRelease(float direction) {
            }

            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {
            }
        });
    }

    /**
     * The page parameter shadows the field and is final, so the callbacks can compare the
     * requested page with the current one. isRefresh decides whether the question header is
     * fetched as well. The answer list is always fetched, 10 per page.
     */
    private void initList(final int page,boolean isRefresh) {
        if(isRefresh){
            OkHttpUtils.get().url(URL_ANSWER)
                    .addParams("id", topicId)//提问题的参数
                    .addParams("key", "mooc")//固定参数
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Toast.makeText(MyConsultDetialActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            ConsultByIdBean consultByIdBean = null;
                            // If parsing fails or data is missing, the exception is caught. The
                            // server message is toasted only when the body itself parsed into a
                            // bean.
                            try {
                                consultByIdBean = GsonUtils.jsonTobean(response, ConsultByIdBean.class);
                                data = consultByIdBean.data;
                                addHeadViewData(data);
                            } catch (Exception e) {
                                if (consultByIdBean != null) {
                                    Toast.makeText(MyConsultDetialActivity.this, consultByIdBean.message, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
        }
        OkHttpUtils.get().url(URL_ANSWERLIST)
                .addParams("id", topicId)//提问题的参数
                .addParams("page", page + "")//开始页
                .addParams("count", 10 + "")//每页条数
                .addParams("key", "mooc")//固定参数
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Rolls back only when this was a load-more page (above 1) and the field
                        // still holds that page. If a refresh has since reset page to 1, the field
                        // is left alone.
                        if (page > 1 && page == MyConsultDetialActivity.this.page) {
                            MyConsultDetialActivity.this.page--;
                        }
                        Toast.makeText(MyConsultDetialActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("list", response);
                        ConsultAnswerListBean consultAnswerListBean = null;
                        try {
                            consultAnswerListBean = GsonUtils.jsonTobean(response, ConsultAnswerListBean.class);
                            // Appends to whatever list already holds, so callers must clear it
                            // before requesting page 1 again. A null data field throws here and
                            // ends in the catch, which shows the server message.
                            list.addAll(consultAnswerListBean.data);
                            myConsultDetailAdapter.setData(list, isResolved);
                        } catch (Exception e) {
                            if (consultAnswerListBean != null) {
                                Toast.makeText(MyConsultDetialActivity.this, consultAnswerListBean.message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    /**
     * Fills the header views from the question details, records the resolved state and re-pushes
     * the list to the adapter.
     */
    private void addHeadViewData(ConsultByIdBean.DataBean data) {
        // When isAnonymity is 1, the header shows 匿名 and loads no avatar. When it is 0, it loads
        // the round avatar and the name. Any other value leaves both views as they were.
        if (data.isAnonymity == 1) {
            nickTV1.setText("匿名");
        } else if (data.isAnonymity == 0) {
            GlideUtils.showCircleImage(Glide.with(this), this, data.image, headIV1);
            nickTV1.setText(data.name);
        }
        // The score icon and text are made visible only for a positive award. Otherwise their
        // visibility stays as the layout defines it, though the text is still set.
        if (data.award > 0) {
            ivFenshu.setVisibility(View.VISIBLE);
            tvFenshu.setVisibility(View.VISIBLE);
        }
        tvFenshu.setText("" + data.award);
        titleTV.setText(data.title);
        contentTV.setText(data.content);
        typeTV.setText(data.phase);
        tvJoinsums.setText(data.count + "人参与回答");//总回复数
        timeTV1.setText(data.date + "" );
        // Nothing sets isResolved back to false, so once a resolved question is shown it stays
        // resolved for the life of this activity.
        if (data.isResolved==1){
            isResolved=true;
        }
        // Pushes the current list again so the adapter picks up isResolved even if the answer page
        // arrived before the header.
        myConsultDetailAdapter.setData(list, isResolved);

    }

    /**
     * Sends the best-answer choice for dataList as a POST. It carries the user's memberId and
     * toKen, the chosen reply's id and author, and the question id.
     */
    private void initDataZui() {
        Log.e("------------", topicId + "--" + dataList.id + "--" + dataList.memberId + "---" + dataList.isBest);
        OkHttpUtils.post().url(URL_BESTANSWER)
                .addParams("memberId", memberId)
                .addParams("toKen", toKen)
                .addParams("replyId", dataList.id + "")//回复的ID
                .addParams("replyMemberId", dataList.memberId + "")//回复下的会员ID
                .addParams("id", topicId)//问答id
                .addParams("key", "mooc")//固定参数
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(MyConsultDetialActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("最佳--------", response);
                        Log.e("最佳--------", dataList.isBest + "");
                        SaveAskBean saveAskBean = null;
                        try {
                            saveAskBean = GsonUtils.jsonTobean(response, SaveAskBean.class);
                            // Code 1 means success: a toast is shown and the MsgBean makes
                            // onEventAsync reload. Code 0 with the message 请登录 starts
                            // LoginActivity and then calls MyActivityManager.finishAll. Any other
                            // code, or a parse failure, does nothing.
                            if (saveAskBean.code == 1) {
                                target = true;
                                Toast.makeText(MyConsultDetialActivity.this, "选择成功", Toast.LENGTH_SHORT).show();
                                EventBus.getDefault().post(new MsgBean("选择最佳成功"));
                            } else if (saveAskBean.code == 0&& TextUtils.equals("请登录", saveAskBean.message)) {
                                Intent intent = new Intent(MyConsultDetialActivity.this, LoginActivity.class);
                                startActivity(intent);
                                MyActivityManager.finishAll();
                            }
                        } catch (Exception e) {
                        }
                    }
                });
    }

    @Override
    public void onSetZuiClick(View v, int position) {//选择最佳
        // position is used directly as an index into list, so it must be the adapter's row index,
        // not a ListView position that counts the header.
        dataList = (ConsultAnswerListBean.DataBean) list.get(position);
        Log.d("-----------isBest", "" + dataList.isBest);
        // The prompt wraps the answerer's name, and the award from the header data, in font tags
        // with colours.
        String msg = "<font color='#3E3E3E'>确定将</font>" + "<font color='#2dafb3'>" +
                dataList.name + "</font>" + "<font color='#3E3E3E'>的答案选为最佳答案，同时将扣除积分" + data.award + "？</font>";
        AlertDialogUtils.show(MyConsultDetialActivity.this, msg, "取消", "确定", new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener passed here runs initDataZui, so nothing is sent until it fires.
                initDataZui();
            }
        });
    }
}
