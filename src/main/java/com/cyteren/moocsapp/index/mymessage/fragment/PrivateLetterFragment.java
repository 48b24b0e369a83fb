/*
 * Shows the member's private messages as a list that grows by pages of ten, fetched with the
 * stored memberId and toKen. initData wires the views, loads page one and hooks pull-to-refresh
 * and load-more, which both go through initList and share the page counter. initList appends each
 * page's rows to the shared list and hands the list to the adapter; failed loads move the counter
 * back so the next load-more asks for the same page again. A MsgBean event with the read notice
 * restarts the list from page one, and tapping a row opens the chat screen for that row's member.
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
import com.cyteren.moocsapp.index.community.activity.ImInfosListActivity;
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

public class PrivateLetterFragment extends BaseFragment {
    private String memberId;
    private String toKen;
    /**
     * Passed to the adapter when it is created; nothing in this class changes it from 0.
     */
    private int msgType = 0;
    private ListView listView;
    /**
     * Holds MyMessageBean.DataBean rows and is shared by the page loads, the adapter updates and
     * the click handler, which reads it by row position.
     */
    private List list;
    private MyMessageListAdapter myMessageListAdapter;
    private XRefreshView xRefreshView;
    private Context context;
    private String URL_PRIVATE = "http://203.0.113.10/WisdomMOOC/rest/common/myMessage.do";
    /**
     * Next page to request, counting from 1: refresh resets it to 1, load-more raises it before
     * requesting, and failed loads lower it again.
     */
    private int page = 1;

    /**
     * Runs on the main thread, so it can change the list and the adapter directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAsync(MsgBean msg) {
        String s = msg.getMsg();
        Log.d("PrivateLetterFragment", s);
        // Any other message text is only logged.
        if (TextUtils.equals(s, "信息已读")) {
            // 重置页码,清除list,刷新list
            page = 1;
            // Clearing before the reload stops initList's addAll from putting page one after old
            // rows.
            list.clear();
            myMessageListAdapter.setData(list);
            initList(page);
        }
    }

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_listviewnodivider, null);
        return view;
    }

    @Override
    public void initData(Bundle bundle) {
        context = getContext();
        list = new ArrayList();
        listView = (ListView) view.findViewById(R.id.listview);
        xRefreshView = (XRefreshView) view.findViewById(R.id.xrf_refresh);
        xRefreshView.setPullRefreshEnable(true);
        xRefreshView.setPullLoadEnable(true);
        // These are empty strings when nothing is stored, and they are still sent; a login prompt
        // in the reply is handled in initList.
        memberId = SharedPreferencesUtils.getString(context, "memberId", "");
        toKen = SharedPreferencesUtils.getString(context, "toKen", "");

        myMessageListAdapter = new MyMessageListAdapter(context, msgType);
        listView.setAdapter(myMessageListAdapter);
        initList(page);
        xRefreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                // The reload starts 2 s after the pull, and stopRefresh closes the header as soon
                // as the request is sent, not when the reply arrives.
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
                        // Example: with pages 1 and 2 loaded, page becomes 3 and rows 21 to 30 are
                        // requested; if that load fails, the callbacks set page back to 2.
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

        /**
         * 消息详情页面
         */
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, ImInfosListActivity.class);
                // This code adds no header views, so position is used directly as the index into
                // list.
                MyMessageBean.DataBean dataBean = (MyMessageBean.DataBean) list.get(position);
                intent.putExtra("id", dataBean.memberId + "");
                intent.putExtra("name", dataBean.name);
                intent.putExtra("phoneUrl", dataBean.image);
                startActivity(intent);
            }
        });
    }

    /**
     * The page parameter hides the field; the callbacks compare the two to see whether the field
     * has changed since this request was sent.
     */
    private void initList(final int page) {
        OkHttpUtils
                .get()
                .url(URL_PRIVATE)
                .addParams("memberId", memberId)
                .addParams("toKen", toKen)
                .addParams("page", page + "")
                .addParams("count", "10")
                .addParams("key", "mooc")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Rolls back only while the field still equals the failed page, so a
                        // refresh that reset it to 1 meanwhile is not undone; page 1 is never
                        // lowered.
                        if (page > 1 && page == PrivateLetterFragment.this.page) {
                            PrivateLetterFragment.this.page--;
                        }
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        MyMessageBean myMessageBean = null;
                        try {
                            myMessageBean = GsonUtils.jsonTobean(response, MyMessageBean.class);
                            // A missing data array makes addAll throw, and so does JSON that
                            // cannot be parsed; both go to the catch branch below.
                            list.addAll(myMessageBean.data);
                            myMessageListAdapter.setData(list);
                        } catch (Exception e) {
                            // A login prompt in message opens LoginActivity and calls
                            // MyActivityManager.finishAll.
                            if (myMessageBean != null && "请登录".equals(myMessageBean.message)) {
                                Intent intent = new Intent(context, LoginActivity.class);
                                startActivity(intent);
                                MyActivityManager.finishAll();
                            } else {
                                // Keeps the counter at the last page that loaded, so the next
                                // load-more tries the failed page again.
                                if (PrivateLetterFragment.this.page > 1) {
                                    PrivateLetterFragment.this.page--;
                                }
                                // Falls back to a general failure text when the JSON did not parse
                                // or had no message.
                                String tip = myMessageBean != null && myMessageBean.message != null
                                        ? myMessageBean.message : "加载失败";
                                Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }
}
