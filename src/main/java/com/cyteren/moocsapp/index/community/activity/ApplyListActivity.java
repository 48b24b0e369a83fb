/*
 * Shows the paged replies under one root entry, given by the rootId extra, ten per request, and
 * opens ReviewAndReplyActivity when the reply box is tapped. initPage reads the intent extras,
 * builds the list and adapter in assignViews, then loads page 1. Pull-to-refresh and load-more go
 * through initList, which appends each page to list and hands it to the adapter. A MsgBean
 * carrying the comment-success text reloads from page 1. The layout, title and back button come
 * from the BaseActivity hooks at the top.
 */
package com.cyteren.moocsapp.index.community.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.andview.refreshview.XRefreshView;
import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BaseActivity;
import com.cyteren.moocsapp.bean.ApplyListBean;
import com.cyteren.moocsapp.bean.MsgBean;
import com.cyteren.moocsapp.index.community.adapter.ApplyListAdapter;
import com.cyteren.moocsapp.index.consult.activity.ReviewAndReplyActivity;
import com.cyteren.moocsapp.utils.GsonUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ApplyListActivity extends BaseActivity {

    private XRefreshView xRefreshView;
    private String URL_APPLY = "http://203.0.113.10/WisdomMOOC/rest/review/getReplyList.do";
    private ApplyListAdapter applyListAdapter;
    private ListView listView;
    private TextView applySay;
    private Context context;
    private String objectId;
    private String rootId;
    private String type;
    /**
     * Last page requested: reset to 1 on refresh or a new comment, advanced by load-more, stepped
     * back when a later page fails.
     */
    private int page = 1;
    private String name;//发表回复的人
    private String memberId;//发表回复人的id
    /**
     * Gathers replies across pages; it is created in assignViews, so it stays null until then.
     */
    private List list;

    @Override
    protected int setLayout() {
        return R.layout.activity_apply_list;
    }

    @Override
    protected String setOnTopTitle() {
        return "回复列表";
    }

    @Override
    protected boolean setTopLeftBtnVisiable() {
        return true;
    }

    @Override
    protected void onClickTopLeftBtn(View v) {
        finish();
    }

    @Override
    protected void initPage() {
        // The application context is used for the adapter, the Toasts and the reply Intent.
        context = getApplicationContext();
        objectId = getIntent().getStringExtra("objectId");
        rootId = getIntent().getStringExtra("rootId");
        type = getIntent().getStringExtra("type");
        name = getIntent().getStringExtra("name");//发表回复的人
        memberId = getIntent().getStringExtra("memberId");//发表回复人的id
        // Runs after the extras are read, because the adapter is built with objectId, rootId and
        // type. It also runs before initList, because it creates list.
        assignViews();
        initList(page);
        applySay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳到回复界面
                Intent replyIntent = new Intent(context, ReviewAndReplyActivity.class);
                replyIntent.putExtra("type", type);//评论帖子等的类型???
                replyIntent.putExtra("REPLYTYPE", 2);
                replyIntent.putExtra("REPLYHINT", "回复" + name);//回复昵称
                replyIntent.putExtra("beMemberId", memberId);//回复人的id
                replyIntent.putExtra("postId", objectId);//评论对象的id
                // replyId and rootId both carry the same rootId value.
                replyIntent.putExtra("replyId", rootId);//被回复id
                replyIntent.putExtra("rootId", rootId);//根评论id，主贴id
                startActivity(replyIntent);
            }
        });
        xRefreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                // After 2000 ms this clears the loaded replies and requests page 1; stopRefresh
                // runs as soon as the request starts.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        list.clear();
                        applyListAdapter.setData(list);
                        initList(page);
                        xRefreshView.stopRefresh();
                    }
                }, 2000);
            }

            @Override
            public void onLoadMore(boolean isSlience) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Advances to the next page, e.g. from 1 to 2, whose replies are appended.
                        page = page += 1;
                        initList(page);
                        xRefreshView.stopLoadMore();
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

    private void assignViews() {
        list = new ArrayList();
        xRefreshView = (XRefreshView) findViewById(R.id.x_refresh);
        listView = (ListView) findViewById(R.id.apply_list);
        applySay = (TextView) findViewById(R.id.apply_say);
        applyListAdapter = new ApplyListAdapter(context, objectId, rootId, type);
        listView.setAdapter(applyListAdapter);
    }

    /**
     * Fetches one page of replies for rootId; the parameter shadows the field, so the error
     * handler can compare the two.
     */
    public void initList(final int page) {
        OkHttpUtils.get()
                .url(URL_APPLY)
                .addParams("key", "mooc")
                .addParams("rootId", rootId)
                .addParams("page", page + "")
                .addParams("count", "10")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Steps the field back only when this failed request is still the latest
                        // page above 1. E.g. page 2 fails while page is 2, so page returns to 1
                        // and the next load-more retries 2.
                        if (page > 1 && page == ApplyListActivity.this.page) {
                            ApplyListActivity.this.page--;
                        }
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        ApplyListBean applyListBean = null;
                        try {
                            applyListBean = GsonUtils.jsonTobean(response, ApplyListBean.class);
                            // Appends, so refresh and the event handler clear list first; a null
                            // data or replyList throws into the catch.
                            list.addAll(applyListBean.data.replyList);
                            applyListAdapter.setData(list);
                        } catch (Exception e) {
                            // If the JSON parsed but its reply list could not be read, the
                            // server's message is shown. If parsing itself failed, nothing is
                            // shown and page is not stepped back.
                            if (applyListBean != null) {
                                Toast.makeText(context, applyListBean.message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    /**
     * Delivered on the main thread; only the comment-success text triggers a full reload from page
     * 1, and other messages are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAsync(MsgBean msg) {
        String s = msg.getMsg();
        if (TextUtils.equals(s, "评论成功")) {
            page = 1;
            list.clear();
            applyListAdapter.setData(list);
            initList(page);
        }
    }
}
