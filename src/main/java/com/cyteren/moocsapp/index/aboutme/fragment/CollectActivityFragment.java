/*
 * Shows the member's collected items of type "activity" as a paged list with pull-to-refresh and
 * load-more. initData reads memberId and toKen, builds the views and requests page 1 through
 * initList, which appends each reply to actionData. The page field tracks the last requested page:
 * refresh resets it to 1 and clears the list, load-more increments it, and a failed load-more
 * rolls it back. A tap opens ActionDetailsActivity. A confirmed long press calls CancelCollect,
 * whose success event makes onEventAsync reload from page 1.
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
import com.cyteren.moocsapp.bean.MyActionBean;
import com.cyteren.moocsapp.global.MyActivityManager;
import com.cyteren.moocsapp.index.aboutme.adapter.holder.CollectActionAdapter;
import com.cyteren.moocsapp.index.community.activity.ActionDetailsActivity;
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

public class CollectActivityFragment extends BaseFragment {

    private Context context;
    private String URL_ACTION = "http://203.0.113.10/WisdomMOOC/rest/member/myCollect.do";
    private String URL_CANCEL = "http://203.0.113.10/WisdomMOOC/rest/common/cancelCollect.do";
    private ListView listview;
    private CollectActionAdapter collectActionAdapter;
    /**
     * A raw list of MyActionBean.DataBean shared with the adapter, so row positions index into it.
     * It is created in assignViews.
     */
    private List actionData;
    private String memberId;
    private String toKen;
    /**
     * The last requested page, starting at 1. initList receives the page as a parameter and reads
     * this field back only in onError.
     */
    private int page = 1;
    private XRefreshView xRefreshView;

    /**
     * Sent as the "type" query parameter of every list request.
     */
    private String type = "activity";


    //订阅事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAsync(MsgBean msg) {
        // Only the cancel-success message matters here. It resets to page 1, empties the list and
        // the adapter, then fetches again, so the removed item disappears.
        String msg1 = msg.getMsg();
        Log.d("CollectActivityFragment", msg1);
        if (TextUtils.equals(msg1, "取消收藏成功")) {
            page = 1;
            actionData.clear();
            collectActionAdapter.setData(actionData);
            initList(page);
        }
    }
    private void assignViews() {
        // The list is created here, so assignViews must run before initList appends to it.
        actionData = new ArrayList();
        xRefreshView = (XRefreshView) view.findViewById(R.id.x_refresh);
        xRefreshView.setPullLoadEnable(true);//允许加载更多
        xRefreshView.setPullRefreshEnable(true); //允许下拉刷新
        listview= (ListView) view.findViewById(R.id.listview);
        collectActionAdapter = new CollectActionAdapter(getContext());
        listview.setAdapter(collectActionAdapter);
    }

    @Override
    public View initView(LayoutInflater inflater) {
        // context is set here and is used by initData for SharedPreferences before assignViews
        // runs.
        context = getActivity();
       return inflater.inflate(R.layout.fragment_listview, null);
    }


    @Override
    public void initData(Bundle savedInstanceState) {
        // The credentials are read before initList, which sends them, and nothing rereads them
        // afterwards.
        memberId = SharedPreferencesUtils.getString(context, "memberId", "");
        toKen = SharedPreferencesUtils.getString(context, "toKen", "");
        assignViews();
        initList(page);

        //点击进入详情界面
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent toAction = new Intent(context,ActionDetailsActivity.class);
                // Details are opened by activityId, passed as text, while a cancel uses the item's
                // id field instead.
                MyActionBean.DataBean dataBean= (MyActionBean.DataBean) actionData.get(position);
                toAction.putExtra("actionId",""+dataBean.activityId);
                context.startActivity(toAction);

            }
        });

        xRefreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {
            }

            @Override
            public void onRefresh() {
                // The refresh is delayed 2 s. stopRefresh then runs right after the request is
                // queued, not when its reply arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        actionData.clear();
                        collectActionAdapter.setData(actionData);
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
                        // The page is incremented before the request. If page 2 fails, onError
                        // sets it back to 1, so the next load-more asks for page 2 again.
                        page++;
                        initList(page);
                        xRefreshView.stopLoadMore();
                    }
                }, 1000);
            }

            @Override
            public void onRelease(float direction) {
            }
        });

        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                AlertDialogUtils.show(getActivity(), "确定取消收藏?", "取消", "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyActionBean.DataBean dataBean= (MyActionBean.DataBean) actionData.get(position);
                        CancelCollect(dataBean.id);
                    }
                });
                // Returning true consumes the long press, so the tap that opens details does not
                // also fire.
                return true;
            }
        });
    }


    /**
     * 取消收藏接口
     */
    private void CancelCollect(int id) {

        // A success toasts and posts the event that reloads the list; a code-0 "请登录" reply sends
        // the user to login.
        OkHttpUtils
                .post()
                .url(URL_CANCEL)//接口
                .addParams("key", "mooc")
                .addParams("memberId", memberId)
                .addParams("toKen",toKen)
                .addParams("id", id+"")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        Log.e("cancel", response);
                        BaseBean baseBean = null;
                        try {
                            baseBean = GsonUtils.jsonTobean(response, BaseBean.class);
                            if (baseBean.code == 1) {
                                Toast.makeText(context, "取消收藏成功", Toast.LENGTH_SHORT).show();
                                EventBus.getDefault().post(new MsgBean("取消收藏成功"));
                            } else if(baseBean.code==0 && "请登录".equals(baseBean.message)) {
                                Intent intent = new Intent(context, LoginActivity.class);
                                startActivity(intent);
                                MyActivityManager.finishAll();
                            }
                        } catch (Exception e) {
                            // The message shows only when the reply parsed and a later step threw.
                            if(baseBean!=null){
                                Toast.makeText(context, baseBean.message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }
    /**
     * Fetches one page of 10 items and appends it, so callers must clear actionData first when
     * starting over. The page parameter shadows the field, hence the qualified access in onError.
     */
    public void initList(final int page) {
        OkHttpUtils
                .get()
                .url(URL_ACTION)//接口
                .addParams("memberId", memberId)
                .addParams("toKen",toKen)
                .addParams("page",page+"")
                .addParams("count","10")
                .addParams("type",type)
                .addParams("key","mooc")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // This rolls back only a load-more whose page is still current. If page 3
                        // failed while the field is 3, the field becomes 2; if a refresh has
                        // already reset it to 1, the check 3 == 1 fails and it stays 1.
                        if (page > 1 && page == CollectActivityFragment.this.page) {
                            CollectActivityFragment.this.page--;
                        }
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        Log.e("我的活动-----",response);
                        MyActionBean myActionBean = null;
                        try {
                            myActionBean = GsonUtils.jsonTobean(response, MyActionBean.class);
                            // There is no code check here. A reply without data makes addAll throw
                            // a NullPointerException, which sends it to the catch below.
                            actionData.addAll(myActionBean.data);
                                collectActionAdapter.setData(actionData);
                        } catch (Exception e) {
                            // A "请登录" reply that lacks data reaches here that way, opens login and
                            // finishes the tracked activities. Any other failure is logged and
                            // toasted with the reply's message, or else the exception message,
                            // which String.valueOf turns into "null" when it is null.
                            if(myActionBean!=null  && myActionBean.code==0 && "请登录".equals(myActionBean.message)){
                                Intent intent = new Intent(context, LoginActivity.class);
                                startActivity(intent);
                                MyActivityManager.finishAll();
                            } else {
                                Log.e("CollectActivityFragment", "initList", e);
                                Toast.makeText(context, myActionBean != null && myActionBean.message != null ? myActionBean.message : String.valueOf(e.getMessage()), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }
}
