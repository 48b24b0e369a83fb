/*
 * Shows the signed-in member's collected consultation entries in a pull-to-refresh list, fetching
 * them ten at a time from a collection endpoint. initView captures the activity context. initData
 * then reads the stored member id and token, builds the views and adapter, requests page 1 and
 * wires the refresh, click and long-click listeners. Each reply is appended to askData, which is
 * the list the adapter displays and the click handlers index into. Confirming a cancel posts a
 * MsgBean on success, and onEventAsync answers that message by clearing askData and reloading from
 * page 1.
 */
package com.cyteren.moocsapp.index.aboutme.fragment;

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
import com.cyteren.moocsapp.bean.BaseBean;
import com.cyteren.moocsapp.bean.MsgBean;
import com.cyteren.moocsapp.bean.MyAskBean;
import com.cyteren.moocsapp.global.MyActivityManager;
import com.cyteren.moocsapp.index.aboutme.adapter.CollectAskAdapter;
import com.cyteren.moocsapp.index.consult.activity.ConsultDetailActivity;
import com.cyteren.moocsapp.login.LoginActivity;
import com.cyteren.moocsapp.utils.AlertDialogUtils;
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

public class CollectAskFragment extends BaseFragment {
    private Context context;
    private XRefreshView xRefreshView;
    private ListView listview;
    /**
     * One-based number of the page last requested. Load-more increments it, refresh and a
     * successful cancel reset it to 1, and a failed request for a later page rolls it back.
     */
    private int page = 1;
    /**
     * Raw list of MyAskBean.DataBean items in display order. ListView positions index straight
     * into it, so it must stay the same list the adapter was given.
     */
    private List askData;
    private CollectAskAdapter collectAskAdapter;
    private String memberId;
    private String toKen;

    /**
     * Sent as the type parameter. The topic fragment calls the same collection endpoint with a
     * different type.
     */
    private String type = "consultation";
    private String URL_ASK = "http://203.0.113.10/WisdomMOOC/rest/member/myCollect.do";
    private String URL_CANCEL = "http://203.0.113.10/WisdomMOOC/rest/common/cancelCollect.do";

    /**
     * 接收消息
     *
     * @param msgBean
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAsync(MsgBean msgBean) {
        // Runs on the main thread because of ThreadMode.MAIN, so touching the adapter here is
        // allowed. Any other message text is only logged.
        String msg = msgBean.getMsg();
        Log.d("CollectAskFragment", msg);
        if (TextUtils.equals(msg, "取消收藏成功")) {
            // Page, list and adapter are reset before the request so the new first page is not
            // appended after the old rows.
            page = 1;
            askData.clear();
            collectAskAdapter.setData(askData);
            initList(page);
        }
    }

    private void assignViews() {
        // askData is created here rather than in a field initializer, so assignViews must run
        // before any initList reply or event touches it.
        askData = new ArrayList();
        xRefreshView = (XRefreshView) view.findViewById(R.id.x_refresh);
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setPullRefreshEnable(true);
        listview = (ListView) view.findViewById(R.id.listview);
        collectAskAdapter = new CollectAskAdapter(getContext());
        listview.setAdapter(collectAskAdapter);

    }

    @Override
    public View initView(LayoutInflater inflater) {
        // initData reads this context, so initView has to run first.
        context = getActivity();
        View view = inflater.inflate(R.layout.fragment_listview, null);
        return view;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Both values default to an empty string when nothing is stored, and are sent unchanged
        // with every request.
        memberId = SharedPreferencesUtils.getString(context, "memberId", "");
        toKen = SharedPreferencesUtils.getString(context, "toKen", "");

        assignViews();
        initList(page);

        xRefreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {

            @Override
            public void onRefresh() {
                // Waits 2000 ms before clearing and reloading. stopRefresh runs as soon as the
                // request is issued, not when its reply arrives.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        page = 1;
                        askData.clear();
                        collectAskAdapter.setData(askData);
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
                        // page is incremented before the call so initList asks for the next page.
                        // If that request fails, initList's error handler steps page back so the
                        // next pull retries it.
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
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(context, ConsultDetailActivity.class);
                // Position i indexes askData directly, which matches the rows on screen only while
                // the adapter holds the same list.
                MyAskBean.DataBean bean = (MyAskBean.DataBean) askData.get(i);
                intent.putExtra("topicId", bean.conId + "");
                // A null name is replaced with the anonymous label before it is passed to the
                // detail screen.
                if (bean.name == null) {
                    intent.putExtra("name", "匿名");
                } else {
                    intent.putExtra("name", bean.name);
                }
                startActivity(intent);
            }
        });
        listview.setOnItemLongClickListener( new AdapterView.OnItemLongClickListener() {
                                                 @Override
                                                 public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
                                                     AlertDialogUtils.show(getActivity(), "确定取消收藏?", "取消", "确定", new View.OnClickListener() {
                                                         @Override
                                                         public void onClick(View view) {
                                                             // The item is read when the confirm button is
                                                             // pressed, and its id field is sent, not the conId
                                                             // used to open the detail screen.
                                                             MyAskBean.DataBean bean = (MyAskBean.DataBean) askData.get(position);
                                                             CancelCollect(bean.id);
                                                         }
                                                     });
                                                     // Returning true consumes the long press so the
                                                     // ordinary item click does not also fire.
                                                     return true;
                                                 }
                                             });

        }

    /**
     * On success this does not touch the list itself. It relies on the MsgBean it posts to trigger
     * the reload through onEventAsync.
     */
    private void CancelCollect(int id) {
        OkHttpUtils.post()
                .url(URL_CANCEL)
                .addParams("key", "mooc")
                .addParams("memberId", memberId)
                .addParams("toKen", toKen)
                .addParams("id", id + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("cancel", response);
                        BaseBean bean = null;
                        try {
                            bean = GsonUtils.jsonTobean(response, BaseBean.class);
                            // Code 1 means success. Code 0 with the login message opens
                            // LoginActivity and calls MyActivityManager.finishAll(). Any other
                            // code is ignored.
                            if (bean.code == 1) {
                                Toast.makeText(context, "取消收藏成功", Toast.LENGTH_SHORT).show();
                                EventBus.getDefault().post(new MsgBean("取消收藏成功"));
                            } else if (bean.code == 0 && "请登录".equals(bean.message)) {
                                Intent intent = new Intent(context, LoginActivity.class);
                                startActivity(intent);
                                MyActivityManager.finishAll();
                            }
                        } catch (Exception e) {
                            // bean is non-null only if parsing succeeded and a later step threw,
                            // so a parse failure shows nothing.
                            if (bean != null) Toast.makeText(context, bean.message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    public void initList(final int page) {
        OkHttpUtils.get()
                .url(URL_ASK)
                .addParams("memberId", memberId)
                .addParams("toKen", toKen)
                .addParams("page", page + "")
                .addParams("count", "10")
                .addParams("type", type)
                .addParams("key", "mooc")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The captured page is compared with the field to see whether it has moved
                        // on since the request was sent. Example: the field is 3 and the page-3
                        // request fails, so the field drops to 2 and the next load-more asks for 3
                        // again. If a refresh reset the field to 1 meanwhile, 3 differs from 1 and
                        // nothing changes. Page 1 is never rolled back.
                        if (page > 1 && page == CollectAskFragment.this.page) {
                            CollectAskFragment.this.page--;
                        }
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        MyAskBean bean = null;
                        try {
                            bean = GsonUtils.jsonTobean(response, MyAskBean.class);
                            // Appends and never replaces, so callers that want a fresh list clear
                            // askData first. A null data list makes addAll throw and lands in the
                            // catch block.
                            askData.addAll(bean.data);
                            collectAskAdapter.setData(askData);
                        } catch (Exception e) {
                            // The login redirect is reached only from here, when parsing or adding
                            // the data threw. Otherwise the error is logged and the server message
                            // or the exception text is shown.
                            if (bean != null && bean.code == 0 && "请登录".equals(bean.message)) {
                                Intent intent = new Intent(context, LoginActivity.class);
                                startActivity(intent);
                                MyActivityManager.finishAll();
                            } else {
                                Log.e("CollectAskFragment", "initList", e);
                                Toast.makeText(context, bean != null ? bean.message : e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }
}
