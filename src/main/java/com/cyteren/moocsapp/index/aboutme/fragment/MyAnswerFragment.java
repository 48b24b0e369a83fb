/*
 * Lists the answers the signed-in member has given to consultations, with paging, pull-to-refresh
 * and pull-to-load-more; tapping a row opens that consultation. assignViews reads the credentials
 * and builds the adapter over answerData. initanswerData then posts a request for each page of ten
 * and appends the results. The page field is shared by the refresh, load-more and error paths, and
 * a failed later page is rolled back.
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
import com.cyteren.moocsapp.bean.AnswerBean;
import com.cyteren.moocsapp.global.MyActivityManager;
import com.cyteren.moocsapp.index.aboutme.adapter.MyAnswerAdapter;
import com.cyteren.moocsapp.index.consult.activity.ConsultDetailActivity;
import com.cyteren.moocsapp.login.LoginActivity;
import com.cyteren.moocsapp.utils.GsonUtils;
import com.cyteren.moocsapp.utils.SharedPreferencesUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class MyAnswerFragment extends BaseFragment {
    private ListView listview;
    private XRefreshView xRefreshView;
    private MyAnswerAdapter myAnswerAdapter;
    private Context context;
    /**
     * One-based page of the last request, reset to 1 on refresh and incremented on load-more.
     */
    private int page =1;
    /**
     * Raw list of AnswerBean.DataBean items in load order; the adapter is built over this same
     * list.
     */
    private List answerData;
    private String UTL_ANSWER = "http://203.0.113.10/WisdomMOOC/rest/member/myConsultAnswer.do";
    private String memberId;
    private String toKen;
    @Override
    public View initView(LayoutInflater inflater) {

        // Unlike the other list screens, context is not set here; assignViews sets it.
        return inflater.inflate(R.layout.fragment_listview, null);
    }

    /**
     * Sets context and reads the credentials as well as finding the views, so it must run before
     * any request is made.
     */
    private void assignViews() {
        context = getActivity();
        memberId = SharedPreferencesUtils.getString(context, "memberId", "");
        toKen = SharedPreferencesUtils.getString(context, "toKen", "");
        listview = (ListView) view.findViewById(R.id.listview);
        xRefreshView = (XRefreshView) view.findViewById(R.id.x_refresh);
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setPullRefreshEnable(true);
        answerData = new ArrayList();
        // The adapter receives the list at construction and is then given it again through setData
        // after each change.
        myAnswerAdapter = new MyAnswerAdapter(context,answerData);
        listview.setAdapter(myAnswerAdapter);

    }
    @Override
    public void initData(Bundle savedInstanceState) {
        assignViews();

        // The first load comes after assignViews, because the request needs memberId and toKen.
        initanswerData(page);
        xRefreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs two seconds after the pull: empties the list, shows it empty, then
                        // reloads page 1; stopRefresh runs without waiting for the response.
                        page = 1;
                        answerData.clear();
                        myAnswerAdapter.setData(answerData);
                        initanswerData(page);
                        xRefreshView.stopRefresh();
                    }
                }, 2000);
            }
            @Override
            public void onLoadMore(boolean isSlience) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Advanced before the request; onError steps it back if this page fails.
                        page++;
                        initanswerData(page);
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
                Intent intent = new Intent(context, ConsultDetailActivity.class);
                AnswerBean.DataBean data = (AnswerBean.DataBean) answerData.get(i);
                // The consultation id is passed as the topicId extra, together with a fixed name
                // extra for the detail screen.
                intent.putExtra("topicId",""+data.consultationId);
                intent.putExtra("name","我回答");
                startActivity(intent);
            }
        });
    }

    /**
     * Uses POST, not GET as the other list screens do, and appends one page of ten answers to
     * answerData.
     */
    public void initanswerData(final int page) {
        OkHttpUtils
                .post()
                .url(UTL_ANSWER)
                .addParams("memberId",memberId)
                .addParams("toKen",toKen)
                .addParams("page",""+page)
                .addParams("count","10")
                .addParams("key","mooc")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Only a failed page above 1 that is still current is undone; if page 2
                        // fails while page is 2, page returns to 1.
                        if (page > 1 && page == MyAnswerFragment.this.page) {
                            MyAnswerFragment.this.page--;
                        }
                        // Falls back to the exception's toString when it has no message, so the
                        // toast is never built from a null text.
                        Toast.makeText(context, e.getMessage() != null ? e.getMessage() : e.toString(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("我的回答json",response);
                        AnswerBean answerBean = null;
                        try {
                            answerBean = GsonUtils.jsonTobean(response, AnswerBean.class);
                            // A response without a data list makes addAll throw, which sends error
                            // responses to the catch block.
                            answerData.addAll(answerBean.data);
                            myAnswerAdapter.setData(answerData);
                        } catch (Exception e) {

                            // A response that cannot be parsed is dropped silently; only code 0
                            // with the login message sends the user to the login screen and closes
                            // the tracked activities.
                            if (answerBean!=null){

                                if (answerBean.code==0){
                                    if ("请登录".equals(answerBean.message)){

                                        Intent intent = new Intent(context, LoginActivity.class);
                                        startActivity(intent);
                                        MyActivityManager.finishAll();

                                    }
                                }

                            }
                        }




                    }
                });
    }


}
