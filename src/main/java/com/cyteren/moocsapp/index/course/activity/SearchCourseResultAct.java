/*
 * Shows paged search results for the keyword and category code received from SearchCourseActivity.
 * page and list carry state across loads. The first load and each pull-up append one page of up to
 * 10 rows to list and give the adapter the whole list. Pull-down resets page to 1, clears list and
 * loads again. A reply with code 0 reveals the ll_search_result view, and a failed parse reveals
 * it only when nothing has been loaded yet.
 */
package com.cyteren.moocsapp.index.course.activity;

import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.andview.refreshview.XRefreshView;
import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BaseActivity;
import com.cyteren.moocsapp.bean.SearchResultBean;
import com.cyteren.moocsapp.index.consult.adapter.SearchResultAdapter;
import com.cyteren.moocsapp.utils.GsonUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 搜索课程结果
 */
public class SearchCourseResultAct extends BaseActivity {
    private List<SearchResultBean.DataBean> data;
    private String keyword, type;
    private SearchResultAdapter adapter;
    private ListView listView;
    /**
     * The 1-based page of the latest request. onLoadMore increments it before requesting, and
     * onError can step it back.
     */
    private int page = 1;
    private XRefreshView xrfRefreshAnswer;
    private LinearLayout llResult;
    private String URL_SEARCH = "http://203.0.113.10/WisdomMOOC/rest/member/search.do";
    /**
     * Holds every row loaded since the last refresh. The adapter always gets this whole list, not
     * just the newest page.
     */
    private List list = new ArrayList();

    @Override
    protected int setLayout() {
        return R.layout.activity_searchresult;
    }

    @Override
    protected String setOnTopTitle() {
        return "搜索结果";
    }


    @Override
    protected void initPage() {
        keyword = getIntent().getStringExtra("searchName");
        type = getIntent().getStringExtra("type");
        Log.e("keyword---------", keyword);
        listView = (ListView) findViewById(R.id.listview);
        xrfRefreshAnswer = (XRefreshView) findViewById(R.id.xrf_refresh);
        llResult = (LinearLayout) findViewById(R.id.ll_search_result);
        // Both directions are enabled so the listener's onRefresh and onLoadMore can fire.
        xrfRefreshAnswer.setPullLoadEnable(true);
        xrfRefreshAnswer.setPullRefreshEnable(true);
        adapter = new SearchResultAdapter(this);
        listView.setAdapter(adapter);
        initData(page);
        // 设置下拉刷新
        xrfRefreshAnswer.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // Resets the page, clears the rows and hands the adapter the empty list so
                        // old results disappear before page 1 is requested. stopRefresh does not
                        // wait for the reply.
                        page = 1;
                        list.clear();
                        adapter.setData(list, type);
                        initData(page);
                        xrfRefreshAnswer.stopRefresh();
                    }
                }, 2000);
            }

            @Override
            public void onLoadMore(boolean isSlience) {
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // For example, after page 1 has loaded, pulling up requests page 2, and
                        // its rows are appended behind the first ten.
                        page++;
                        initData(page);
                        xrfRefreshAnswer.stopLoadMore();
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
    }

    /**
     * The parameter is final so the callbacks can compare the page they asked for with the field's
     * current value.
     */
    private void initData(final int page) {
        OkHttpUtils
                .get()
                .url(URL_SEARCH)
                .addParams("keyword", keyword)
                .addParams("page", "" + page)
                .addParams("type", type)
                .addParams("count", "10")
                .addParams("key", "mooc")
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Steps back only when the failed request is still the latest one and is
                        // beyond page 1. For example, if page 3 fails while the field is 3, it
                        // becomes 2 and the next pull-up asks for 3 again. After a refresh has
                        // reset the field to 1, nothing changes.
                        if (page > 1 && page == SearchCourseResultAct.this.page) {
                            SearchCourseResultAct.this.page--;
                        }
                        Toast.makeText(SearchCourseResultAct.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        SearchResultBean searchResultBean = null;
                        try {
                            searchResultBean = GsonUtils.jsonTobean(response, SearchResultBean.class);
                            // Code 1 appends the rows, and code 0 shows the empty view without
                            // touching list. A null data list makes addAll throw, which leads to
                            // the catch path.
                            if (searchResultBean.code == 1) {
                                data = searchResultBean.data;
                                list.addAll(data);
                                adapter.setData(list, type);
                            } else if (searchResultBean.code == 0) {
                                llResult.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Prefers the server message when the reply was parsed, and otherwise
                            // uses the exception message.
                            if (searchResultBean != null && searchResultBean.message != null) {
                                Toast.makeText(SearchCourseResultAct.this, searchResultBean.message.toString(), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(SearchCourseResultAct.this, String.valueOf(e.getMessage()), Toast.LENGTH_SHORT).show();
                            }
                            // The empty view appears only when no rows exist. Rebinding afterwards
                            // keeps any pages that loaded earlier on screen.
                            if (list.isEmpty()) {
                                llResult.setVisibility(View.VISIBLE);
                            }
                            adapter.setData(list, type);
                        }

                    }
                });
    }
}
