/*
 * Shows a paged list of comment-reply messages, fetched from a server endpoint ten at a time using
 * the stored memberId and toKen. Pulling down waits two seconds, resets to page 1, clears the
 * shared list and fetches again; pulling up waits one second, advances the page and appends the
 * next page. The adapter and the click handler share the same list, so a tapped position maps
 * straight to the bean sent to ReviewDetailActivity. An EventBus message saying the messages were
 * read triggers the same reset as a pull-down, so the unread dots are reloaded.
 */
package com.cyteren.moocsapp.index.mymessage.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.andview.refreshview.XRefreshView;
import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BaseFragment;
import com.cyteren.moocsapp.bean.MsgBean;
import com.cyteren.moocsapp.bean.MyMessageBean;
import com.cyteren.moocsapp.global.MyActivityManager;
import com.cyteren.moocsapp.index.mymessage.activity.ReviewDetailActivity;
import com.cyteren.moocsapp.index.mymessage.adapter.MyMessageListAdapter;
import com.cyteren.moocsapp.login.LoginActivity;
import com.cyteren.moocsapp.utils.GsonUtils;
import com.cyteren.moocsapp.utils.SharedPreferencesUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 评论界面
 */
public class CommentFragment extends BaseFragment {
    private Context context;
    /**
     * Passed to MyMessageListAdapter, whose case 2 binds comment rows.
     */
    private int msgType = 2;
    /**
     * Shared by the adapter, the click handler and the network callbacks; it is only cleared or
     * appended to.
     */
    private List list;
    private ListView listView;
    private MyMessageListAdapter myMessageListAdapter;
    private XRefreshView xRefreshView;
    private String URL_REVIEW = "http://203.0.113.10/WisdomMOOC/rest/common/getReviewInform.do";
    private String memberId, toKen;
    /**
     * Current page; it starts at 1, rises on load-more and is rolled back when that page fails.
     */
    private int page = 1;
    private int replyType = 1;

    /**
     * Runs on the main thread because it clears the list and refreshes the adapter; only the
     * read-message string causes a reload, and any other message is just logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAsync(MsgBean msgBean) {
        String msg = msgBean.getMsg();
        Log.d("CommentFragment", msg);
        if (TextUtils.equals(msg, "信息已读")) {
            page = 1;
            list.clear();
            myMessageListAdapter.setData(list);
            initList(page);
        }
    }

    @Override
    public View initView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_listviewnodivider, null);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        context = getContext();
        list = new ArrayList();
        listView = view.findViewById(R.id.listview);
        xRefreshView = (XRefreshView) view.findViewById(R.id.xrf_refresh);
        xRefreshView.setPullRefreshEnable(true);
        xRefreshView.setPullLoadEnable(true);
        memberId = SharedPreferencesUtils.getString(context, "memberId", "");
        toKen = SharedPreferencesUtils.getString(context, "toKen", "");
        myMessageListAdapter = new MyMessageListAdapter(context, msgType);
        listView.setAdapter(myMessageListAdapter);
        // The first page is requested before the refresh and click listeners are attached.
        initList(page);
        xRefreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                // The delay only postpones the reload; stopRefresh runs right after the request is
                // sent, not when its response arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        list.clear();
                        myMessageListAdapter.setData(list);
                        initList(page);
                        xRefreshView.stopRefresh();
                    }
                }, 2000);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Incremented before the request is made; onError undoes it if that page
                        // fails.
                        page++;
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
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, ReviewDetailActivity.class);
                MyMessageBean.DataBean bean = (MyMessageBean.DataBean) list.get(position);
                // The id travels as a string extra and replyType 1 as an int extra.
                intent.putExtra("id", bean.id + "");
                intent.putExtra("replyType", replyType);
                startActivity(intent);
            }
        });
    }

    private void initList(final int page) {
        OkHttpUtils.get()
                .url(URL_REVIEW)
                .addParams("memberId", memberId)
                .addParams("toKen", toKen)
                .addParams("page", page + "").addParams("count", "10")
                .addParams("key", "mooc")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The parameter page is the page this request asked for, and
                        // CommentFragment.this.page is the current page. The rollback happens only
                        // when the two still match: load-more raises page from 2 to 3, page 3
                        // fails, and page returns to 2, so the next pull asks for 3 again. If a
                        // refresh has already reset page to 1, the stale failure leaves it alone,
                        // and page 1 is never decremented.
                        if (page > 1 && page == CommentFragment.this.page) {
                            CommentFragment.this.page--;
                        }
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        MyMessageBean bean = null;
                        try {
                            // Appends rather than replaces, so the list grows page by page until a
                            // refresh clears it.
                            bean = GsonUtils.jsonTobean(response, MyMessageBean.class);
                            list.addAll(bean.data);
                            myMessageListAdapter.setData(list);
                        } catch (Exception e) {
                            // Reached when parsing or appending throws, for example when the reply
                            // has no data list. If the reply parsed and its message is the
                            // login-required text, LoginActivity opens and all tracked activities
                            // finish; any other failure is dropped without notice.
                            if (bean != null && "请登录".equals(bean.message)) {
                                Intent intent = new Intent(context, LoginActivity.class);
                                startActivity(intent);
                                MyActivityManager.finishAll();
                            }
                        }


                    }
                });
    }
}
