/*
 * Shows a paged grid of videos in one of three modes, chosen by video_type before initData runs.
 * Mode 0 loads the cover list, mode 1 loads the share list, and any other value loads the KPI
 * list, which setFilter can narrow. initSharelist and initAPI each request one page of ten items,
 * append the parsed items to newList and hand the whole list to the adapter for that mode.
 * Pull-to-refresh resets page to 1 and empties the list before reloading. Load-more advances page
 * first, and onError rolls it back. An item click casts its newList entry to the bean type of the
 * active mode and opens the matching detail activity with the item id.
 */
package com.cyteren.moocsapp.index.goodparent.fragment;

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
import com.cyteren.moocsapp.bean.GoodAPIBean;
import com.cyteren.moocsapp.bean.ShareOrCoverVideoBean;
import com.cyteren.moocsapp.index.goodparent.activity.GoodParentShareActivity;
import com.cyteren.moocsapp.index.goodparent.activity.GoodParentVideoContentActivity;
import com.cyteren.moocsapp.index.goodparent.adapter.VideoGridAdapter;
import com.cyteren.moocsapp.index.goodparent.adapter.VideoGridAdapter2;
import com.cyteren.moocsapp.utils.GsonUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 优秀家长页面
 */

public class NewGoodParentFragment extends BaseFragment {

    /**
     * Pull container around the grid; initData turns on both pull-down refresh and pull-up
     * load-more.
     */
    private XRefreshView xRefreshView;

    private GridView gridView;
    private Context context;
    /**
     * Adapter for modes 0 and 1. It stays null in the KPI mode, and KPIAdapter stays null in the
     * other two modes.
     */
    private VideoGridAdapter videoGridAdapter;

    private VideoGridAdapter2 KPIAdapter;

    /**
     * One-based number of the last page requested. The listener callbacks and both request methods
     * share it, and the request methods roll it back when a load-more fails.
     */
    private int page=1;
    private String URL_KPI="http://203.0.113.10/WisdomMOOC/rest/good/getElectVideo.do";
    private String URL_SHARE="http://203.0.113.10/WisdomMOOC/rest/good/getShareMediaList.do";
    private String URL_COVER="http://203.0.113.10/WisdomMOOC/rest/good/getInterviewMediaList.do";

    /**
     * Filter values sent with every KPI request; they remain empty strings until setFilter
     * replaces them.
     */
    public String areaId = "", schoolId = "", phase = "", isFinalist = "", isGoodParent = "";
    /**
     * Must be set before initData. The mode is read there once to pick the adapter, URL and click
     * target, and again on every refresh and load-more.
     */
    public int video_type;
    /**
     * Every item loaded so far, across all pages. It holds ShareOrCoverVideoBean.DataBean in modes
     * 0 and 1 and GoodAPIBean.DataBean otherwise, and the click handlers cast by that rule, so a
     * grid position equals a list index.
     */
    private List newList;

    @Override
    public View initView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.video_gridview, null);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        context = getContext();
        gridView = (GridView)view. findViewById(R.id.goodparent_gv);
        xRefreshView = (XRefreshView)view.findViewById(R.id.x_refresh);
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setPullRefreshEnable(true);

        newList=new ArrayList<>();

        // Modes 0 and 1 differ only in URL and in the type extra handed to
        // GoodParentShareActivity: 5 for cover, 4 for share.
        if (video_type==0) {
            videoGridAdapter = new VideoGridAdapter(context);
            gridView.setAdapter(videoGridAdapter);
            initSharelist(URL_COVER,page);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(context, GoodParentShareActivity.class);
                    ShareOrCoverVideoBean.DataBean data = (ShareOrCoverVideoBean.DataBean) newList.get(position);
                    // The id goes into the intent as a string, built by appending it to an empty
                    // string.
                    intent.putExtra("id", data.id+"");
                    intent.putExtra("type",5);
                    startActivity(intent);
                }
            });
        }else if (video_type==1){

            videoGridAdapter = new VideoGridAdapter(context);
            gridView.setAdapter(videoGridAdapter);
            initSharelist(URL_SHARE,page);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(context, GoodParentShareActivity.class);
                    ShareOrCoverVideoBean.DataBean data = (ShareOrCoverVideoBean.DataBean) newList.get(position);
                    intent.putExtra("id", data.id+"");
                    intent.putExtra("type",4);
                    startActivity(intent);
                }
            });
        }else  {
            // Any video_type other than 0 or 1 lands here, negative values included.
            KPIAdapter = new VideoGridAdapter2(context);
            gridView.setAdapter(KPIAdapter);
            initAPI(page);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(getContext(), GoodParentVideoContentActivity.class);
                    GoodAPIBean.DataBean data = (GoodAPIBean.DataBean) newList.get(position);
                    intent.putExtra("id",data.id+"");
                    startActivity(intent);
                }
            });
        }
        // 刷新加载下拉框
        xRefreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                // The work runs on a new Handler for the current thread after 2000 ms. stopRefresh
                // is called as soon as the request is queued, so the header closes before the
                // response arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page=1;
                        // Pushing the emptied list to the adapter blanks the grid at once, so the
                        // page-1 response is not appended after the old items.
                        newList.clear();
                        if (video_type==0 || video_type==1) {
                            videoGridAdapter.setData(newList);
                        } else {
                            KPIAdapter.setData(newList);
                        }
                        if (video_type==0) {
                            initSharelist(URL_COVER, page);
                        }  else if (video_type==1) {
                            initSharelist(URL_SHARE, page);
                        }  else {
                            initAPI(page);
                        }
                        xRefreshView.stopRefresh();
                    }
                }, 2000);
            }

            @Override
            public void onLoadMore(boolean isSlience) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Page moves forward before the request. For example, after the first load
                        // page is 1, and two load-mores ask for pages 2 and then 3. A page whose
                        // request fails is rolled back, so the next load-more asks for it again.
                        page++;
                        if (video_type==0) {
                            initSharelist(URL_COVER, page);
                        }  else if (video_type==1) {
                            initSharelist(URL_SHARE, page);
                        }  else {
                            initAPI(page);
                        }
                     // As with stopRefresh, this runs once the request is queued, not when it
                     // completes.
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
    }


    // 展示风采 和 采访 的请求
    public void initSharelist(String url,final int page) {
        // Asks for ten items per page with sort type 2. The page parameter shadows the field,
        // which is why the callbacks reach the field through NewGoodParentFragment.this.
        OkHttpUtils.get()
                .url(url)
                .addParams("key", "mooc")
                .addParams("sortType", "2")
                .addParams("page", page + "")
                .addParams("count", "10")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Rolls back only for a load-more whose page is still current. If a
                        // refresh reset page to 1 while a request for page 3 was in flight, that
                        // request's failure leaves page at 1, and page 1 is never lowered to 0.
                        if (page > 1 && page == NewGoodParentFragment.this.page) {
                            NewGoodParentFragment.this.page--;
                        }
                        Toast.makeText(context,e.getMessage(),Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        ShareOrCoverVideoBean shareOrCoverVideoBean=null;
                        try {
                            shareOrCoverVideoBean = GsonUtils.jsonTobean(response, ShareOrCoverVideoBean.class);
                            // Appends rather than replaces: page 2 adds its ten items after page
                            // 1's, and the adapter receives the whole growing list each time.
                            newList.addAll(shareOrCoverVideoBean.data);
                            videoGridAdapter.setData(newList);
                        } catch (Exception e) {
                            // If parsing throws, the bean stays null and the exception message is
                            // shown. If parsing succeeds but data is null, addAll throws and the
                            // server's message field is shown instead.
                            if (shareOrCoverVideoBean!=null){
                                Toast.makeText(context,shareOrCoverVideoBean.message,Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    /**
     * 筛选页的结果: 记下条件, 从第一页重新载入
     */
    public void setFilter(String areaId, String schoolId, String phase, String isFinalist, String isGoodParent) {
        this.areaId = areaId;
        this.schoolId = schoolId;
        this.phase = phase;
        this.isFinalist = isFinalist;
        this.isGoodParent = isGoodParent;
        page = 1;
        newList.clear();
        // This needs initData to have run in the KPI mode, because KPIAdapter and newList are only
        // created there; in modes 0 and 1 KPIAdapter is null.
        KPIAdapter.setData(newList);
        initAPI(page);
    }

    // 评选风采查询的请求
    public void initAPI(final int page) {   // 评选风采
        // Same paging and error handling as initSharelist, but against URL_KPI and KPIAdapter. The
        // area, school, phase, finalist and good-parent filters are those of the last setFilter.
        OkHttpUtils.get()
                .url(URL_KPI)
                .addParams("key", "mooc")
                .addParams("sortType", "2")
                .addParams("areaId", areaId)    // 分别对应的地区和学校和年代查询参数
                .addParams("schoolId", schoolId)
                .addParams("phase", phase)
                .addParams("isFinalist", isFinalist)
                .addParams("isGoodParent", isGoodParent)
                .addParams("page", page + "")
                .addParams("count", "10")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Same rollback rule as in initSharelist, applied to the KPI page.
                        if (page > 1 && page == NewGoodParentFragment.this.page) {
                            NewGoodParentFragment.this.page--;
                        }
                        Toast.makeText(context,e.getMessage(),Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        GoodAPIBean goodAPIBean =null;
                        try {
                            goodAPIBean = GsonUtils.jsonTobean(response, GoodAPIBean.class);
                            newList.addAll(goodAPIBean.data);    // 将load更多 更新到新列表中
                            KPIAdapter.setData(newList);    // 适配更多内容
                        } catch (Exception e) {
                            // A null bean means parsing itself failed; a non-null bean means data
                            // was missing or unusable, so the server's message is shown.
                            if (goodAPIBean!=null){
                                Toast.makeText(context,goodAPIBean.message,Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }
}
