/*
 * Shows a pull-to-refresh list of notes fetched ten per page by GET from the member adopt
 * endpoint, authenticated with the stored memberId and toKen. initData finds the views, requests
 * page 1 and registers the refresh and load-more listeners. downLoadData appends each parsed
 * MyNoteBean page to data and hands that list to NoteListAdapter. It follows the same flow, layout
 * and adapter as MyNoteFragment, but uses a different endpoint and uses the activity as its
 * context.
 */
package com.cyteren.moocsapp.index.aboutme.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.andview.refreshview.XRefreshView;
import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BaseFragment;
import com.cyteren.moocsapp.bean.MyNoteBean;
import com.cyteren.moocsapp.global.MyActivityManager;
import com.cyteren.moocsapp.index.aboutme.adapter.NoteListAdapter;
import com.cyteren.moocsapp.login.LoginActivity;
import com.cyteren.moocsapp.utils.GsonUtils;
import com.cyteren.moocsapp.utils.SharedPreferencesUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class MyGetNoteFragment extends BaseFragment {


    private Context context;
    private XRefreshView noteRefresh;
    private ListView listView;
    private NoteListAdapter mAdapter;
    private String memberId;
    private String toKen;
    /**
     * Created with the fragment, so it exists before the first response appends to it; it holds
     * every page loaded since the last refresh.
     */
    private List data = new ArrayList();
    /**
     * Page counter shared by the listeners and the callbacks: it is reset by refresh, incremented
     * by load-more and rolled back after a failed latest request.
     */
    private int page = 1;
    private String URL_MYADOPT="http://203.0.113.10/WisdomMOOC/rest/member/myAdopt.do";

    @Override
    public View initView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_mynote,null);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        context=getActivity();
        memberId = SharedPreferencesUtils.getString(context, "memberId", "");
        toKen = SharedPreferencesUtils.getString(context, "toKen", "");
        listView=(ListView) view.findViewById(R.id.listview);
        noteRefresh=(XRefreshView) view.findViewById(R.id.note_refresh);
        // No list is given here; the adapter first receives data when a response or a refresh
        // calls setData.
        mAdapter = new NoteListAdapter(getContext());
        noteRefresh.setPullRefreshEnable(true);
        noteRefresh.setPullLoadEnable(true);
        listView.setAdapter(mAdapter);
        downLoadData(page);

        noteRefresh.setXRefreshViewListener(new XRefreshView.XRefreshViewListener(){
            @Override
            public void onRefresh() {
                // After 2000 ms, clears the rows and reloads page 1. stopRefresh is called right
                // after the request is sent, not once the response arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page=1;
                        data.clear();
                        mAdapter.setData(data);
                        downLoadData(page);
                        noteRefresh.stopRefresh();
                    }
                },2000);
            }

            @Override
            public void onLoadMore(boolean isSlience) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The next page number is set before the request reads it, and the footer
                        // stops immediately after sending.
                        page++;
                        downLoadData(page);
                        noteRefresh.stopLoadMore();
                    }
                },1000);

            }

            @Override
            public void onRelease(float direction) {

            }

            @Override
            public void onHeaderMove(double offset, int offsetY) {

            }
        });
    }

    /**
     * page is final so onError can tell whether this request is still the most recent one.
     */
    public void downLoadData(final int page){
        OkHttpUtils.get()
                .url(URL_MYADOPT)
                .addParams("memberId",memberId)
                .addParams("toKen",toKen)
                .addParams("page",page+"")
                .addParams("count","10")
                .addParams("key", "mooc")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Rolls back only the latest failed page above 1. For example, field 4
                        // with failed request 4 becomes 3, so the next load-more retries 4. A
                        // failure for page 1 leaves the field unchanged.
                        if (page > 1 && page == MyGetNoteFragment.this.page) {
                            MyGetNoteFragment.this.page--;
                        }
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        MyNoteBean myNoteBean=null;
                        try {
                            myNoteBean = GsonUtils.jsonTobean(response, MyNoteBean.class);
                            // A null data or content throws here, and the catch then inspects the
                            // already-parsed code and message.
                            data.addAll(myNoteBean.data.content);
                            mAdapter.setData(data);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Redirects only for code 0 with the login-required message, and then
                            // calls MyActivityManager.finishAll(); any other failure just prints
                            // the stack trace.
                            if(myNoteBean!=null&&myNoteBean.code==0&&"请登录".equals(myNoteBean.message)){
                                Intent intent=new Intent(context,LoginActivity.class);
                                startActivity(intent);
                                MyActivityManager.finishAll();
                            }
                        }
                    }
                });
    }
}
