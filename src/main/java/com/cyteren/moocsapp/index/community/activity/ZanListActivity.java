/*
 * Lists the members who liked an item, identified by the "id" extra and by a "type" extra that
 * defaults to "post", with pull-to-refresh and load-more. beforeOnCreate reads the extras before
 * the page is built, so the title count and request parameters are ready. initPage binds the views
 * and fires the first request. Each response appends that page's praiseMembers to the shared list
 * and hands it to the adapter; a refresh clears the list and restarts at page 1.
 */
package com.cyteren.moocsapp.index.community.activity;

import android.content.Context;
import android.os.Handler;
import android.widget.ListView;
import android.widget.Toast;

import com.andview.refreshview.XRefreshView;
import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BaseActivity;
import com.cyteren.moocsapp.bean.LikeBean;
import com.cyteren.moocsapp.index.community.adapter.ZanListAdapter;
import com.cyteren.moocsapp.utils.GsonUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class ZanListActivity extends BaseActivity {
    /**
     * Like count passed in as text and used only in the title.
     */
    private String praiseSum;//几人点赞
    private XRefreshView xrefreshview;
    private ListView listview;
    private ZanListAdapter listAdapter;
    private Context context;
    private List list;
    private int page = 1;
    private String id;
    private String type;
    private String URL_LIKE = "http://203.0.113.10/WisdomMOOC/rest/post/getPraiseMemberById.do";
    /**
     * Creates the list and adapter before initPage's first request, so the response callback
     * always finds listAdapter set.
     */
    private void assignViews() {
        list = new ArrayList();
        listAdapter = new ZanListAdapter(this);
        xrefreshview = (XRefreshView) findViewById(R.id.xrefreshview);
        listview = (ListView) findViewById(R.id.listview);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_zan_list;
    }

    @Override
    protected String setOnTopTitle() {
        // Depends on beforeOnCreate having stored praiseSum.
        return praiseSum + "人觉得很赞";
    }

    @Override
    protected void beforeOnCreate() {
        praiseSum = getIntent().getStringExtra("praiseSum");
        id = getIntent().getStringExtra("id");
        // A missing "type" extra falls back to "post". An extra that is present keeps its value,
        // even null.
        type = getIntent().hasExtra("type") ? getIntent().getStringExtra("type") : "post";
    }

    @Override
    protected boolean setTopRightImgBtnVisiable() {
        return false;
    }

    @Override
    protected void initPage() {
        context = getApplicationContext();

        assignViews();
        initList(page);
        listview.setAdapter(listAdapter);
        xrefreshview.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                // After 2000 ms, empties the list and adapter, reloads page 1, then calls
                // stopRefresh without waiting for the reply.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        list.clear();
                        listAdapter.setData(list);
                        initList(page);
                        xrefreshview.stopRefresh();
                    }
                },2000);
            }

            @Override
            public void onLoadMore(boolean isSlience) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // After 1000 ms, moves to the next page and appends its members. For
                        // example, page 1 becomes 2.
                        page +=1;
                        initList(page);
                        xrefreshview.stopLoadMore();
                    }
                },1000);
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
     * The page number travels as the "page" parameter with a page size of "10".
     */
    public void initList(int page) {
        OkHttpUtils.get()
                .url(URL_LIKE)
                .addParams("key", "mooc")
                .addParams("postId", id)
                .addParams("type", type)
                .addParams("page", page + "")
                .addParams("pager", "10")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e,int id) {
                        Toast.makeText(getApplicationContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LikeBean likeBean = null;
                        try {
                            likeBean = GsonUtils.jsonTobean(response,LikeBean.class);
                            // A reply whose data is null makes this throw. The catch then shows
                            // the parsed message, or nothing if parsing itself failed.
                            list.addAll(likeBean.data.praiseMembers);
                            listAdapter.setData(list);
                        }catch (Exception e){
                            if (likeBean != null) {
                                Toast.makeText(getApplicationContext(), likeBean.message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }
}
