/*
 * Shows the member's shared videos in a pull-to-refresh grid, ten per page. initData reads
 * memberId and toKen from shared preferences, requests page 1 and wires the refresh, load-more and
 * tap listeners. Every fetch goes through initList, which appends results to the shared data list
 * and hands that list to the grid adapter. The page field is shared by the listeners and the
 * network callback: refresh resets it, load-more advances it, and a failed fetch steps it back.
 */
package com.cyteren.moocsapp.index.aboutme.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.andview.refreshview.XRefreshView;
import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BaseFragment;
import com.cyteren.moocsapp.bean.VideoLibraryBean;
import com.cyteren.moocsapp.global.MyActivityManager;
import com.cyteren.moocsapp.index.goodparent.activity.GoodParentShareActivity;
import com.cyteren.moocsapp.index.goodparent.adapter.VideoLibraryGridAdapter;
import com.cyteren.moocsapp.login.LoginActivity;
import com.cyteren.moocsapp.utils.GsonUtils;
import com.cyteren.moocsapp.utils.SharedPreferencesUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class MyShareVideoFragment extends BaseFragment {
    private Context context;
    private XRefreshView xRefresh;
    private GridView gridView;
    private VideoLibraryGridAdapter videoLibraryGridAdapter;
    /**
     * Holds VideoLibraryBean.DataBean items in display order; taps index into it directly, so it
     * must stay the list last given to the adapter.
     */
    private List data;
    private String URL_SHAREVIDEO = "http://203.0.113.10/WisdomMOOC/rest/member/myShareVedio.do";
    private String memberId;
    private String toKen;
    private int page = 1;

    @Override
    public View initView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_mygoodvideo, null);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        context = getActivity();
        data = new ArrayList();
        xRefresh = (XRefreshView) view.findViewById(R.id.x_refresh);
        gridView = (GridView) view.findViewById(R.id.gridView);
        memberId = SharedPreferencesUtils.getString(context, "memberId", "");
        toKen = SharedPreferencesUtils.getString(context, "toKen", "");
        xRefresh.setPullRefreshEnable(true);
        xRefresh.setPullLoadEnable(true);

        // The first page is requested before the adapter is created below; only onResponse in
        // initList touches the adapter.
        initList(page);

        videoLibraryGridAdapter = new VideoLibraryGridAdapter(context);
        gridView.setAdapter(videoLibraryGridAdapter);

        xRefresh.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                // After 2000 ms, restarts at page 1. The emptied list is pushed to the adapter so
                // old cells vanish before new data arrives. stopRefresh runs as soon as the
                // request starts and does not wait for the response.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        data.clear();
                        videoLibraryGridAdapter.setData(data);
                        initList(page);
                        xRefresh.stopRefresh();
                    }
                }, 2000);
            }

            @Override
            public void onLoadMore(boolean isSlience) {
                // After 1000 ms, asks for the next page: with page at 2 this requests page 3, and
                // its items are appended after the current ones.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page++;
                        initList(page);
                        xRefresh.stopLoadMore();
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
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(context, GoodParentShareActivity.class);
                // The grid position maps straight into data. The id goes as a string, and type is
                // 4 for every cell.
                VideoLibraryBean.DataBean dataBean = (VideoLibraryBean.DataBean) data.get(i);
                intent.putExtra("id", dataBean.id + "");
                intent.putExtra("type", 4);
                startActivity(intent);
            }
        });

    }

    /**
     * The parameter shadows the field, so the callbacks can compare the page this request asked
     * for with the field's current value.
     */
    private void initList(final int page) {
        OkHttpUtils.get().url(URL_SHAREVIDEO)
                .addParams("memberId", memberId)
                .addParams("toKen", toKen)
                .addParams("key", "mooc")
                .addParams("page", page + "")
                .addParams("count", "10")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Rolls back only if the field still names this failed page and it is
                        // above 1, so the next load-more retries it. For example, page 3 fails,
                        // the field goes back to 2, and the next load-more asks for 3 again.
                        if (page > 1 && page == MyShareVideoFragment.this.page) {
                            MyShareVideoFragment.this.page--;
                        }

                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        VideoLibraryBean bean = null;
                        try {
                            bean = GsonUtils.jsonTobean(response, VideoLibraryBean.class);
                            // A null bean.data makes addAll throw, which lands in the catch block;
                            // a refresh clears the list beforehand, so results are only ever
                            // appended here.
                            data.addAll(bean.data);
                            videoLibraryGridAdapter.setData(data);
                        } catch (Exception e) {
                            // bean is non-null only when parsing worked but appending failed. A
                            // code of 0 with message 请登录 then opens LoginActivity and calls
                            // MyActivityManager.finishAll. A parse failure is ignored.
                            if (bean != null) {
                                if (bean.code == 0) {
                                    if ("请登录".equals(bean.message)) {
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
