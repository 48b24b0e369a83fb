/*
 * Shows a paged grid of media library items fetched from a remote list endpoint, with
 * pull-to-refresh, load-more, a sort popup and a category popup. initPage wires the views and
 * listeners and loads page 1. initList sends each paged request and appends the parsed items to
 * the shared data list that feeds the grid adapter. initType fetches categories before the
 * category popup opens. The listeners and the network callbacks share page, sortType, categoryId
 * and listGeneration; picking a sort or a category resets page to 1 and clears data before
 * refetching.
 */
package com.cyteren.moocsapp.index.goodparent.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.andview.refreshview.XRefreshView;
import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BaseActivity;
import com.cyteren.moocsapp.bean.BaseStringBean;
import com.cyteren.moocsapp.bean.VideoLibraryBean;
import com.cyteren.moocsapp.index.goodparent.adapter.VideoLibraryGridAdapter;
import com.cyteren.moocsapp.utils.AppUtils;
import com.cyteren.moocsapp.utils.GsonUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class VideoLibraryActivity extends BaseActivity {

    private Context context;
    private ImageButton topRightImgBtn;
    private GridView gridView;
    private XRefreshView xRefreshView;
    /**
     * Holds VideoLibraryBean.DataBean items in grid order. Item clicks index it by grid position,
     * so it must stay the same list the adapter shows.
     */
    private List data;
    private VideoLibraryGridAdapter videoLibraryGridAdapter;
    /**
     * Last requested page number. Load-more increments it; refresh, sort and category picks reset
     * it to 1.
     */
    private int page = 1;
    private String URL_LIBRARY = "http://203.0.113.10/WisdomMOOC/rest/good/getResourceMediaList.do";
    /**
     * Sort value sent with every list request. The sort popup sets "2" for its first entry and "1"
     * for its second.
     */
    private String sortType = "2";
    private String URL_TYPE = "http://203.0.113.10/WisdomMOOC/rest/good/getMediaCategoryList.do";
    /**
     * Category filter sent with every list request; it is empty when the all entry is picked.
     */
    private String categoryId = "";
    private FrameLayout frame1, frame2;
    private View divider;    //筛选分割线
    private TextView tvOrder;//排序
    private TextView tvType;//类型
    /**
     * Categories from the last successful initType reply. Category popup row i maps to entry i - 1
     * here, because row 0 is the all entry.
     */
    private List<BaseStringBean.DataBean> typeList;
    /**
     * Advances with every page 1 request so replies belonging to an earlier list are dropped.
     */
    private int listGeneration = 0;


    @Override
    protected int setLayout() {
        return R.layout.activity_videolibrary;
    }

    @Override
    protected String setOnTopTitle() {
        return "资源库";
    }

    @Override
    protected boolean setTopRightImgBtnVisiable() {
        return true;
    }

    @Override
    protected void initPage() {
        context = getApplicationContext();
        data = new ArrayList();
        typeList = new ArrayList<>();
        frame1 = (FrameLayout) findViewById(R.id.frame1);
        frame2 = (FrameLayout) findViewById(R.id.frame2);
        divider = findViewById(R.id.divider);
        tvOrder = (TextView) findViewById(R.id.tv_order);
        tvType = (TextView) findViewById(R.id.tv_type);


        gridView = (GridView) findViewById(R.id.gridView);
        xRefreshView = (XRefreshView) findViewById(R.id.x_refresh);
        topRightImgBtn = (ImageButton) findViewById(R.id.ib_top_right);
        topRightImgBtn.setImageResource(R.drawable.kecheng_search_btn);
        xRefreshView.setPullRefreshEnable(true);
        xRefreshView.setPullLoadEnable(true);

        videoLibraryGridAdapter = new VideoLibraryGridAdapter(context);
        gridView.setAdapter(videoLibraryGridAdapter);


        // This first request moves listGeneration from 0 to 1.
        initList(page);

        //刷新
        xRefreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                // Refresh waits 2 seconds before clearing and requesting page 1. stopRefresh runs
                // as soon as the request is sent, not when its reply arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        data.clear();
                        videoLibraryGridAdapter.setData(data);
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
                        // The page is advanced before the request so a failure can roll it back.
                        // For example, if page 3 fails, page returns to 2 and the next load-more
                        // asks for 3 again.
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

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, GoodParentShareActivity.class);
                // The grid position indexes data directly, which relies on data holding exactly
                // what the adapter displays.
                VideoLibraryBean.DataBean dataBean = (VideoLibraryBean.DataBean) data.get(position);
                intent.putExtra("id", dataBean.id + "");
                intent.putExtra("type", 6);
                startActivity(intent);
            }
        });
        topRightImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VideoLibraryActivity.this,
                        SearchVideoLibAct.class);
                startActivity(intent);
            }
        });

        frame1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvOrder.setTextColor(getResources().getColor(R.color.appthemecolor));
                // Sort entries are fixed, so this popup opens at once; the category popup needs a
                // fetch first.
                showListViewPopWindow(0);
            }
        });
        frame2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Categories are refetched on every tap, and the popup appears only after a reply
                // parses.
                initType();
            }
        });

    }

    public void initType(){
        // On success, typeList is replaced and popup type 1 is shown. A parse failure is
        // swallowed, so no popup appears.
        OkHttpUtils.get().url(URL_TYPE).addParams("key", "mooc").build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {

                try {
                    BaseStringBean baseStringBean = GsonUtils.jsonTobean(response, BaseStringBean.class);
                    typeList = baseStringBean.data;
                    showListViewPopWindow(1);
                } catch (Exception e) {

                }
            }
        });

    }

    public void initList(final int page) {
        // Only page 1 starts a new generation. Load-more requests keep the current one, so their
        // replies are used unless a newer page 1 request has been sent since. Example: a page 2
        // request is in flight under generation 1; the user picks a sort, so generation becomes 2,
        // and the late page 2 reply is dropped.
        if (page == 1) {
            listGeneration++;
        }
        // Captured per request so each callback can compare it with the live counter.
        final int generation = listGeneration;
        OkHttpUtils.get().url(URL_LIBRARY).addParams("categoryId", categoryId).addParams("key", "mooc").addParams("page", "" + page).addParams("sortType", sortType).build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                if (generation != listGeneration) {
                    return;
                }
                // A failed load-more gives back its page increment; page 1 is never lowered.
                restorePage(page);
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                if (generation != listGeneration) {
                    return;
                }

                VideoLibraryBean bean=null;
                try {

                    bean = GsonUtils.jsonTobean(response, VideoLibraryBean.class);
                    // Replies append, so for page 1 the caller must already have cleared data.
                    data.addAll(bean.data);
                    videoLibraryGridAdapter.setData(data);
                } catch (Exception e) {
                    // This path is reached when the reply parses but adding its data throws, for
                    // example when the data list is null. The grid keeps its existing items and
                    // the server's message is shown. If the reply cannot be parsed, the error is shown.
                    restorePage(page);
                    if (bean != null) {
                        videoLibraryGridAdapter.setData(data);
                        Toast.makeText(context, bean.message, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }

    /**
     * Undoes a failed load-more increment only while page still equals the requested page.
     * Requested 2 with page 2 sets page to 1. Requested 2 with page already at 3 leaves it alone,
     * as does any request for page 1.
     */
    private void restorePage(int requested) {
        if (requested > 1 && page == requested) {
            page--;
        }
    }


    /**
     * Builds a half-screen-wide dropdown list: type 0 lists sort options and type 1 lists
     * categories. Picking a row updates the filter label, resets to page 1, clears the grid,
     * refetches and closes the popup.
     */
    void showListViewPopWindow(final int type) {

        final View view1 = View.inflate(this, R.layout.popuwindow_listview, null);
        ListView listView = (ListView) view1.findViewById(R.id.listview);
        listView.setBackgroundResource(R.drawable.popupwindow_shape);
        listView.setPadding(1, 1, 1, 1);
        listView.setVerticalScrollBarEnabled(false);  //取消ScrollBar
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.simple_list_item, getListData(type));
        listView.setAdapter(adapter);
        // The same width is reused as the horizontal offset below, so each popup sits under its
        // own half of the filter bar.
        int width = AppUtils.getScreenWidth(this) / 2;
        final PopupWindow popupWindow = new PopupWindow(view1, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.MyPopupWindowStyle2);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                switch (type) {
                    case 0:
                        break;
                    case 1:
                        break;
                }

            }
        });
        //列表项点击监听

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (type == 0) {
                    // The label is read from a freshly built list with the same order as the one
                    // shown.
                    tvOrder.setText(getListData(type).get(i).toString());
                    if (i == 0) {

                        sortType = "2";

                    } else if (i == 1) {

                        sortType = "1";

                    }
                    // The grid is emptied first so the new page 1 replaces the items instead of
                    // appending to them.
                    page = 1;
                    data.clear();
                    videoLibraryGridAdapter.setData(data);
                    initList(page);

                } else if (type == 1) {
                    // Row 0 is the all entry and clears the category filter.
                    if (i == 0) {
                        categoryId = "";
                    } else {
                        // The row offset of one skips the all entry; for example, row 2 selects
                        // typeList entry 1.
                        categoryId = typeList.get(i - 1).id + "";
                    }
                    tvType.setText(getListData(type).get(i) + "");
                    page = 1;
                    data.clear();
                    videoLibraryGridAdapter.setData(data);
                    initList(page);
                }
                popupWindow.dismiss();
            }
        });
        // With a screen width of 1080, width is 540. The sort popup drops at offset 0 and the
        // category popup 540 pixels to the right of the divider's left edge.
        popupWindow.showAsDropDown(divider, type * width, 0);
    }

    /**
     * Returns popup labels for a type. Type 1 puts the all label before the typeList names so rows
     * stay shifted by one; any other type yields an empty list.
     */
    public List getListData(int type) {
        List<String> list = new ArrayList<>();

        switch (type) {
            case 0:
                list.add("最新视频");
                list.add("最热视频");
                break;
            case 1:
                list.add("全部");
                for (int i = 0; i < typeList.size(); i++) {
                    list.add(typeList.get(i).name);
                }
                break;
        }
        return list;
    }
}
