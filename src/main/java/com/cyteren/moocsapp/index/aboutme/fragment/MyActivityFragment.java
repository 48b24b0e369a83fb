/*
 * Lists the activities that belong to the signed-in member, with paging, pull-to-refresh and
 * pull-to-load-more; tapping a row opens that activity's detail screen. initData reads the stored
 * credentials and sets up the adapter, then loads page 1 through initList. initList requests pages
 * of ten with type my and appends each page to activityData, then passes the list to the adapter.
 * Refresh, load-more and the error path all update the shared page counter.
 */
package com.cyteren.moocsapp.index.aboutme.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.andview.refreshview.XRefreshView;
import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BaseFragment;
import com.cyteren.moocsapp.bean.MyActivityBean;
import com.cyteren.moocsapp.global.MyActivityManager;
import com.cyteren.moocsapp.index.aboutme.adapter.MyActivityAdapter;
import com.cyteren.moocsapp.index.community.activity.ActionDetailsActivity;
import com.cyteren.moocsapp.login.LoginActivity;
import com.cyteren.moocsapp.utils.GsonUtils;
import com.cyteren.moocsapp.utils.SharedPreferencesUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class MyActivityFragment extends BaseFragment {
    private Context context;

    private ListView listview;
    private XRefreshView xRefreshView;
    /**
     * Raw list of MyActivityBean.DataBean items in load order, indexed by list position in the
     * click handler.
     */
    private List activityData;
    private MyActivityAdapter myActivityAdapter;
    private String URL_ACTIVITY = "http://203.0.113.10/WisdomMOOC/rest/activity/getMyActivity.do";
    private int page = 1;
    private String toKen;
    private String memberId;


    @Override
    public View initView(LayoutInflater inflater) {
        // This context is used in initData to read preferences, so initView must run first.
        context = getContext();
        return inflater.inflate(R.layout.fragment_videonote, null);
    }
    private void assignViews() {
        listview = (ListView) view.findViewById(R.id.listview);
        xRefreshView = (XRefreshView) view.findViewById(R.id.x_refresh);
    }
    @Override
    public void initData(Bundle savedInstanceState) {
        assignViews();

        // Credentials are read before the first request, which sends them as parameters; missing
        // values become empty strings.
        memberId = SharedPreferencesUtils.getString(context, "memberId", "");
        toKen = SharedPreferencesUtils.getString(context, "toKen", "");

        xRefreshView.setPullRefreshEnable(true);
        xRefreshView.setPullLoadEnable(true);

        myActivityAdapter = new MyActivityAdapter(context);
        listview.setAdapter(myActivityAdapter);
        activityData = new ArrayList();
        // activityData must already exist here, because the response appends into it.
        initList(page);
        xRefreshView.setXRefreshViewListener(new  XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                // After two seconds, clears the list and shows it empty before reloading page 1,
                // so old rows are replaced rather than duplicated; stopRefresh does not wait for
                // the response.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        activityData.clear();
                        myActivityAdapter.setData(activityData);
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
                        // Advanced before the request; onError steps it back if this page fails.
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
                Intent intent = new Intent(context, ActionDetailsActivity.class);
                // The cast holds because activityData only receives parsed activity items.
                MyActivityBean.DataBean data = (MyActivityBean.DataBean) activityData.get(i);
                intent.putExtra("actionId",""+data.id);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Fetches one page of ten of the member's activities and appends it to activityData.
     */
    private void initList(final int page) {
        OkHttpUtils
                .get()
                .url(URL_ACTIVITY)
                .addParams("memberId",memberId)
                .addParams("toKen",toKen)
                .addParams("page",""+page)
                .addParams("count","10")
                .addParams("type","my")
                .addParams("key","mooc")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Rolls back only a failed page above 1 that is still current; a failed
                        // page 4 leaves page at 3, so the next load-more asks for page 4 again.
                        if (page > 1 && page == MyActivityFragment.this.page) {
                            MyActivityFragment.this.page--;
                        }
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        MyActivityBean activityBean = null;
                        try {
                            activityBean = GsonUtils.jsonTobean(response, MyActivityBean.class);
                            // If the response carries no data list, addAll throws and the catch
                            // block handles the server's error response.
                            activityData.addAll(activityBean.data);
                            myActivityAdapter.setData(activityData);
                        } catch (Exception e) {
                            // A parsed bean means the server answered, so the adapter is refreshed
                            // with the rows already loaded before the error is reported.
                            if (activityBean!=null){
                                myActivityAdapter.setData(activityData);
                                if (activityBean.code==0){
                                    if ("请登录".equals(activityBean.message)){
                                        Intent intent = new Intent(context, LoginActivity.class);
                                        startActivity(intent);
                                        MyActivityManager.finishAll();
                                        // Returning here skips the toast below, so the login
                                        // redirect is the only feedback for that case.
                                        return;
                                    }
                                }
                            }
                            // Shows the server message when one was parsed, otherwise the
                            // exception text.
                            Toast.makeText(context, activityBean != null && activityBean.message != null ? activityBean.message : e.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }

}
