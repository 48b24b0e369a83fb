/*
 * Shows one paged grid of videos whose source is chosen by video_type. A value of 0 loads the
 * cover list and 1 the share list into VideoGridAdapter; any other value loads the filtered
 * elect-video list into VideoGridAdapter2. video_type must be set before initData, which picks the
 * adapter, the first request and the click target once. Each successful response appends a page of
 * up to ten requested items to hotList, the same list handed to the adapter. Pull-to-refresh
 * resets page to 1 and clears the list, load-more increments page, and a failed request rolls page
 * back.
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

public class HotGoodParentFragment extends BaseFragment {
    private Context context;
    private XRefreshView xRefreshView;
    private GridView gridView;
    private VideoGridAdapter videoGridAdapter;
    private VideoGridAdapter2 KPIAdapter;
    /**
     * Shared with the adapter by reference, so grid positions index it directly. It is cleared
     * only on refresh or setFilter and grows with every successful response.
     */
    private List hotList;
    /**
     * 1-based number of the most recently requested page.
     */
    private int page = 1;
    public int video_type;
    private String URL_KPI = "http://203.0.113.10/WisdomMOOC/rest/good/getElectVideo.do";
    private String URL_SHARE = "http://203.0.113.10/WisdomMOOC/rest/good/getShareMediaList.do";
    private String URL_COVER = "http://203.0.113.10/WisdomMOOC/rest/good/getInterviewMediaList.do";
    /**
     * Filter values sent by initAPI; they stay empty strings until setFilter assigns them.
     */
    public String areaId = "";
    public String schoolId = "";
    public String phase = "";
    public String isFinalist = "";
    public String isGoodParent = "";

    @Override
    public View initView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.video_gridview, null);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        context = getContext();
        gridView = (GridView) view.findViewById(R.id.goodparent_gv);
        xRefreshView = (XRefreshView) view.findViewById(R.id.x_refresh);
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setPullRefreshEnable(true);
        hotList = new ArrayList();
        if (video_type == 0) {
            videoGridAdapter = new VideoGridAdapter(context);
            gridView.setAdapter(videoGridAdapter);
            initSharelist(URL_COVER, page);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(context, GoodParentShareActivity.class);
                    // The cast holds because in this branch every entry was parsed from
                    // ShareOrCoverVideoBean, so the tapped position maps straight onto its item.
                    ShareOrCoverVideoBean.DataBean dataBean = (ShareOrCoverVideoBean.DataBean) hotList.get(position);
                    intent.putExtra("id", dataBean.id + "");
                    // Cover items open GoodParentShareActivity with type 5, and share items with
                    // type 4.
                    intent.putExtra("type", 5);
                    startActivity(intent);
                }
            });
        } else if (video_type == 1) {
            videoGridAdapter = new VideoGridAdapter(context);
            gridView.setAdapter(videoGridAdapter);
            initSharelist(URL_SHARE, page);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(context, GoodParentShareActivity.class);
                    ShareOrCoverVideoBean.DataBean dataBean = (ShareOrCoverVideoBean.DataBean) hotList.get(position);
                    intent.putExtra("id", dataBean.id + "");
                    intent.putExtra("type", 4);
                    startActivity(intent);
                }
            });
        } else {
            KPIAdapter = new VideoGridAdapter2(context);
            gridView.setAdapter(KPIAdapter);
            initAPI(page);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Elect-video items open a different activity and pass only the id.
                    Intent intent = new Intent(getContext(), GoodParentVideoContentActivity.class);
                    GoodAPIBean.DataBean dataBean = (GoodAPIBean.DataBean) hotList.get(position);
                    intent.putExtra("id", dataBean.id + "");
                    startActivity(intent);
                }
            });
        }

        xRefreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                // Keeps the refresh header showing for two seconds before starting the request.
                // stopRefresh then runs right after the request is sent, not when its response
                // arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        // Clearing the list and handing it back to the adapter empties the grid at
                        // once, so old items cannot be tapped while page 1 reloads.
                        hotList.clear();
                        if (video_type == 0 || video_type == 1) {
                            videoGridAdapter.setData(hotList);
                        } else {
                            KPIAdapter.setData(hotList);
                        }
                        if (video_type == 0) {
                            initSharelist(URL_COVER, page);
                        } else if (video_type == 1) {
                            initSharelist(URL_SHARE, page);
                        } else if (video_type == 2) {
                            initAPI(page);
                        }
                        xRefreshView.stopRefresh();
                    }
                }, 2000);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The page is incremented before the request is sent; if that request
                        // fails, onError lowers it again so the next load-more asks for the same
                        // page.
                        page++;
                        if (video_type == 0) {
                            initSharelist(URL_COVER, page);
                        } else if (video_type == 1) {
                            initSharelist(URL_SHARE, page);
                        } else if (video_type == 2) {
                            initAPI(page);
                        }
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
    }


    /**
     * Requests one page of the cover or share list, sorted with sortType 1 and ten items per page,
     * and appends the parsed items to hotList.
     */
    public void initSharelist(String url, final int page) {
        OkHttpUtils.get().url(url)
                .addParams("key", "mooc")
                .addParams("sortType", "1")
                .addParams("page", page + "")
                .addParams("count", "10")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Undoes a failed load-more. For example, if page 3 fails while the field is still
                // 3, the field becomes 2 and the next load-more requests 3 again. The equality
                // check leaves the field alone if a refresh has reset it to 1 in the meantime, and
                // page 1 is never lowered.
                if (page > 1 && page == HotGoodParentFragment.this.page) {
                    HotGoodParentFragment.this.page--;
                }
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                // If parsing throws, bean stays null and the exception message is shown. If parsing
                // succeeds but data is null, addAll throws and the server message is shown.
                ShareOrCoverVideoBean bean = null;
                try {
                    bean = GsonUtils.jsonTobean(response, ShareOrCoverVideoBean.class);
                    // Items are appended rather than replaced so the list builds up across pages,
                    // which is why refresh and setFilter clear it first.
                    hotList.addAll(bean.data);
                    videoGridAdapter.setData(hotList);
                } catch (Exception e) {
                    if (bean != null) {
                        Toast.makeText(context, bean.message, Toast.LENGTH_SHORT).show();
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
        hotList.clear();
        // KPIAdapter exists only when initData took the elect-video branch, so call this only on
        // such a fragment and only after initData.
        KPIAdapter.setData(hotList);
        initAPI(page);
    }

    /**
     * Filter parameters are those of the last setFilter, empty strings until then.
     */
    public void initAPI(final int page) {
        // Uses the same paging and error rollback as initSharelist, adding the five filter
        // parameters.
        OkHttpUtils.get().url(URL_KPI)
                .addParams("key", "mooc")
                .addParams("sortType", "1")
                .addParams("areaId", areaId)
                .addParams("schoolId", schoolId)
                .addParams("phase", phase)
                .addParams("isFinalist", isFinalist)
                .addParams("isGoodParent", isGoodParent)
                .addParams("page", page + "")
                .addParams("count", "10")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (page > 1 && page == HotGoodParentFragment.this.page) {
                    HotGoodParentFragment.this.page--;
                }
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                GoodAPIBean bean = null;
                try {
                    // bean is null when parsing fails, and non-null only when a later step throws.
                    bean = GsonUtils.jsonTobean(response, GoodAPIBean.class);
                    // On success the page is appended and setData makes the grid redraw the shared
                    // list.
                    hotList.addAll(bean.data);
                    KPIAdapter.setData(hotList);
                } catch (Exception e) {
                    if (bean != null) {
                        Toast.makeText(context, bean.message, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
}
