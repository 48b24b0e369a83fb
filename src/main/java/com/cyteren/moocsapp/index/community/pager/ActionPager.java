/*
 * Shows the community activity list in a pull-to-refresh ListView, loading ten entries per page
 * from the server. initData binds ActionAdapter to the actionData list, requests page 1, and wires
 * up the refresh and load-more gestures. Refresh waits 2 s, then resets to page 1 and clears the
 * list; load-more waits 1 s and then requests the next page. Each successful response is appended
 * to actionData, which both the adapter and the click handler read, so list positions map directly
 * to entries.
 */
package com.cyteren.moocsapp.index.community.pager;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.andview.refreshview.XRefreshView;
import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BasePager;
import com.cyteren.moocsapp.bean.ActivityBean;
import com.cyteren.moocsapp.index.community.activity.ActionDetailsActivity;
import com.cyteren.moocsapp.index.community.adapter.ActionAdapter;
import com.cyteren.moocsapp.utils.GsonUtils;
import com.cyteren.moocsapp.utils.SharedPreferencesUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 社区活动列表
 */
public class ActionPager extends BasePager {

    private XRefreshView xRefreshView;
    private ListView listview;
    private ActionAdapter actionAdapter;
    /**
     * Holds all loaded pages together; it is cleared only on refresh.
     */
    private List<ActivityBean.DataBean> actionData = new ArrayList<>();
    private String URL_LIST = "http://203.0.113.10/WisdomMOOC/rest/activity/getActivityList.do";
    /**
     * The last requested page number, starting at 1; it is moved back when a load-more request
     * fails.
     */
    private int page = 1;

    public ActionPager(Context context) {
        super(context);
    }

    @Override
    public View initView() {
        view = View.inflate(ct, R.layout.fragment_listview, null);
        listview = (ListView) view.findViewById(R.id.listview);
        xRefreshView = (XRefreshView) view.findViewById(R.id.x_refresh);
        return view;
    }

    @Override
    public void initData() {
        xRefreshView.setPullRefreshEnable(true);
        xRefreshView.setPullLoadEnable(true);
        actionAdapter = new ActionAdapter(ct, actionData);
        listview.setAdapter(actionAdapter);

        initList(page);

        xRefreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        // The empty list is cleared and pushed first so that old rows vanish
                        // before page 1 arrives and new results are not appended to stale ones.
                        actionData.clear();
                        actionAdapter.setData(actionData);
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
                        // The page is advanced before the request so that a failure can be
                        // detected by comparing against this field.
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
            public void onItemClick(AdapterView<?> adapterView, View v, int i, long l) {
                //点击跳转至活动详情界面
                Intent intent = new Intent(ct, ActionDetailsActivity.class);
                // Position i indexes actionData directly; the id is passed as the string extra
                // "actionId".
                intent.putExtra("actionId", actionData.get(i).id + "");
                ct.startActivity(intent);
            }
        });
    }

    /**
     * The page parameter shadows the field, so the callbacks know which page they were for even if
     * the field has moved on.
     */
    private void initList(final int page) {
        OkHttpUtils.get().url(URL_LIST)
                .addParams("memberId", SharedPreferencesUtils.getString(ct, "memberId", ""))
                .addParams("page", page + "")
                .addParams("count", "10")
                .addParams("key", "mooc")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Only a load-more whose page is still current is rolled back. For
                        // example, page 3 fails while the field is 3, so the field becomes 2 and
                        // the next load-more asks for page 3 again; page 1 never rolls back.
                        if (page > 1 && page == ActionPager.this.page) {
                            ActionPager.this.page--;
                        }
                        Toast.makeText(ct, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        ActivityBean activityBean = null;
                        try {
                            activityBean = GsonUtils.jsonTobean(response, ActivityBean.class);
                            // A response without data makes addAll(null) throw
                            // NullPointerException, which lands in the catch below.
                            actionData.addAll(activityBean.data);
                            actionAdapter.setData(actionData);
                        } catch (Exception e) {
                            // If parsing worked but the data was unusable, the server's message is
                            // shown; if parsing itself failed, the exception text is shown.
                            if (activityBean != null) {
                                Toast.makeText(ct, activityBean.message, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(ct, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }
}
