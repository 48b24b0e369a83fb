/*
 * Shows the posts the signed-in member has joined as a paged list that supports pull-to-refresh
 * and pull-to-load-more; tapping a row opens that topic. initData reads the stored credentials and
 * sets up the adapter and the list, then loads page 1 through initList. initList requests pages of
 * ten with type join and appends each page to postData before handing it to the adapter. The page
 * field is shared by the refresh, load-more and error paths.
 */
package com.cyteren.moocsapp.index.aboutme.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.andview.refreshview.XRefreshView;
import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BaseFragment;
import com.cyteren.moocsapp.bean.MyPostBean;
import com.cyteren.moocsapp.global.MyActivityManager;
import com.cyteren.moocsapp.index.aboutme.adapter.TopicListAdapter;
import com.cyteren.moocsapp.index.community.activity.TopicContentActivity;
import com.cyteren.moocsapp.login.LoginActivity;
import com.cyteren.moocsapp.utils.GsonUtils;
import com.cyteren.moocsapp.utils.SharedPreferencesUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class JoinPostFragment extends BaseFragment {


    private ListView listview;
    private XRefreshView xRefreshView;

    private TopicListAdapter topicListAdapter;
    private Context context;
    private String memberId;
    private String toKen;
    private String URL_POST = "http://203.0.113.10/WisdomMOOC/rest/post/myPost.do";
    /**
     * One-based page of the last request; refresh resets it to 1, load-more increments it, and a
     * failed later page steps it back.
     */
    private int page = 1;
    /**
     * Raw list of MyPostBean.DataBean items in load order; the click handler casts its elements
     * back to that type.
     */
    private List postData;

    private void assignViews() {
        listview = (ListView) view.findViewById(R.id.listview);
        xRefreshView = (XRefreshView) view.findViewById(R.id.x_refresh);
    }

    @Override
    public View initView(LayoutInflater inflater) {
        // initData reads preferences with this context, so initView must run before it.
        context = getContext();
        return inflater.inflate(R.layout.fragment_videonote, null);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Views must be found before the refresh settings and adapter below are applied to them.
        assignViews();
        memberId = SharedPreferencesUtils.getString(context, "memberId", "");
        toKen = SharedPreferencesUtils.getString(context, "toKen", "");
        xRefreshView.setPullRefreshEnable(true);
        xRefreshView.setPullLoadEnable(true);
        topicListAdapter = new TopicListAdapter(context);
        listview.setAdapter(topicListAdapter);
        // The list is created before the first initList call, whose response appends into it.
        postData = new ArrayList();
        initList(page);
        xRefreshView.setXRefreshViewListener(new  XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                // After a two-second delay, empties the list, shows the empty list, and reloads
                // page 1; stopRefresh runs as soon as the request is queued.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        postData.clear();
                        topicListAdapter.setData(postData);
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
                        // The page is advanced before the request; onError undoes this if the same
                        // page fails.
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
            public void onHeaderMove(double offset, int offsetY) {
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent toTipcontent = new Intent(context, TopicContentActivity.class);
                // Position i indexes postData directly, which holds only parsed post items.
                MyPostBean.DataBean data = (MyPostBean.DataBean) postData.get(i);
                toTipcontent.putExtra("topicId", data.id + "");
                context.startActivity(toTipcontent);
            }
        });
    }


    /**
     * Fetches one page of ten joined posts and appends it; it never clears postData, so replacing
     * the contents is left to the refresh handler.
     */
    private void initList(final int page) {
        OkHttpUtils
                .get()
                .url(URL_POST)
                .addParams("key", "mooc")
                .addParams("page", page + "")
                .addParams("type", "join")
                .addParams("count", "10")
                .addParams("memberId", memberId)
                .addParams("toKen", toKen)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Steps back only when the failed page is still the current one and above
                        // 1; for example, a failed page 2 resets page to 1 so the next load-more
                        // retries page 2.
                        if (page > 1 && page == JoinPostFragment.this.page) {
                            JoinPostFragment.this.page--;
                        }
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        Log.e("我的帖子", response);
                        MyPostBean myPostBean = null;
                        try {
                            myPostBean = GsonUtils.jsonTobean(response, MyPostBean.class);
                            List<MyPostBean.DataBean> data = myPostBean.data;
                            // A response with no data list makes addAll throw, which routes error
                            // responses to the catch block.
                            postData.addAll(data);
                            topicListAdapter.setData(postData);

                        } catch (Exception e) {

                            e.printStackTrace();
                            // Only a code 0 response with the login message is acted on; it opens
                            // the login screen and closes the tracked activities, and any other
                            // failure is only logged.
                            if (myPostBean != null && myPostBean.code == 0) {
                                if ("请登录".equals(myPostBean.message)) {
                                    Intent intent = new Intent(context, LoginActivity.class);
                                    startActivity(intent);
                                    MyActivityManager.finishAll();

                                }
                            }
                        }


                    }
                });
    }

}
