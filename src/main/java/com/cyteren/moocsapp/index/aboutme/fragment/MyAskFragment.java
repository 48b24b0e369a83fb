/*
 * Shows the signed-in member's consultations in a pull-to-refresh list, fetched ten per page with
 * the memberId and toKen read from shared preferences. initData finds the views, requests page 1
 * and registers the refresh, load-more and item-click listeners. initaskData posts each request
 * and appends the returned page to askData, the same list the adapter was built with. The page
 * field is shared by the listeners and the callbacks: refresh resets it to 1, load-more increments
 * it, and a failed request may roll it back.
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
import com.cyteren.moocsapp.bean.AskBean;
import com.cyteren.moocsapp.global.MyActivityManager;
import com.cyteren.moocsapp.index.aboutme.activity.MyConsultDetialActivity;
import com.cyteren.moocsapp.index.aboutme.adapter.MyAskAdapter;
import com.cyteren.moocsapp.login.LoginActivity;
import com.cyteren.moocsapp.utils.GsonUtils;
import com.cyteren.moocsapp.utils.SharedPreferencesUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class MyAskFragment extends BaseFragment {


    private Context context;
    private ListView listview;
    private XRefreshView xRefreshView;
    private MyAskAdapter myAskAdapter;
    /**
     * Raw list of AskBean.DataBean.ContentBean items; row positions map straight onto its indexes,
     * which the click handler relies on.
     */
    private List askData;
    /**
     * Next page to request, starting at 1; each request captures its own copy, so the field can
     * move on while the request is in flight.
     */
    private int page=1;
    private String memberId;
    private String toKen;
    private String URL_ASK="http://203.0.113.10/WisdomMOOC/rest/member/myConsult.do";

    @Override
    public View initView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_listview, null);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Has to run before the preference reads, because it is what sets context.
        assignViews();
        memberId = SharedPreferencesUtils.getString(context, "memberId", "");
        toKen = SharedPreferencesUtils.getString(context, "toKen", "");
        initaskData(page);
        xRefreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener(){
            @Override
            public void onRefresh() {
                // After a 2000 ms delay, restarts from page 1. The list is emptied and passed to
                // the adapter before the new request, so old rows disappear while it loads.
                // stopRefresh runs as soon as the request is sent, not when the response arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page=1;
                        askData.clear();
                        myAskAdapter.setData(askData);
                        initaskData(page);
                        xRefreshView.stopRefresh();
                    }
                },2000);
            }

            @Override
            public void onLoadMore(boolean isSlience) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The increment happens before the call, so the request asks for the next
                        // page, e.g. 1 becomes 2.
                        page++;
                        initaskData(page);
                        xRefreshView.stopLoadMore();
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
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                Intent intent=new Intent(context, MyConsultDetialActivity.class);
                // position indexes askData directly, so the adapter must show rows in the list's
                // order; consultationId is passed on as a string extra.
                AskBean.DataBean.ContentBean data= (AskBean.DataBean.ContentBean) askData.get(position);
                intent.putExtra("consultationId",data.consultationId+"");
                startActivity(intent);
            }
        });
    }

    private void assignViews() {
        context = getActivity();
        listview = view.findViewById(R.id.listview);
        xRefreshView = view.findViewById(R.id.x_refresh);
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setPullRefreshEnable(true);
        askData = new ArrayList();
        myAskAdapter = new MyAskAdapter(context, askData);
        listview.setAdapter(myAskAdapter);
    }
    /**
     * Fetches one page by POST with count fixed at 10. page is final so the callbacks can compare
     * the page this call asked for with the field's current value.
     */
    public void initaskData(final int page){
        Log.e("page-----",page+"");
        OkHttpUtils.post()
                .url(URL_ASK)
                .addParams("memberId", memberId)
                .addParams("toKen", toKen)
                .addParams("page", page+"")
                .addParams("count", "10")
                .addParams("key", "mooc")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Undoes the load-more increment only when this request is still the latest one
                // and is beyond page 1. For example, a failed page 3 sets the field back to 2, so
                // the next load-more asks for 3 again. A stale failure after a refresh (field 1,
                // request 3) leaves the field alone.
                if (page > 1 && page == MyAskFragment.this.page) {
                    MyAskFragment.this.page--;
                }
                Toast.makeText(context, String.valueOf(e.getMessage()),  Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                AskBean askBean=null;
                try {
                    // Pages are appended, not replaced, so rows build up until a refresh clears
                    // them. If data or content is null, the dereference throws and control reaches
                    // the catch block with askBean already set.
                    askBean = GsonUtils.jsonTobean(response, AskBean.class);
                    askData.addAll(askBean.data.content);
                    myAskAdapter.setData(askData);
                } catch (Exception e) {
                    // the server answers with code 0 and a "please log in" message when the session is invalid
                    if(askBean!=null){
                        if(askBean.code==0&&"请登录".equals(askBean.message)){
                            Intent intent2=new Intent(context,LoginActivity.class);
                            startActivity(intent2);
                            MyActivityManager.finishAll();
                        }
                    }
                }

            }
        });
    }
   
}
