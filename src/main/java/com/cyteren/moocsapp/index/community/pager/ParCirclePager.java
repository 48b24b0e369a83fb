/*
 * Shows a community topic list that combines "hot" topics with paged topic results fetched over
 * HTTP, with pull-to-refresh, load-more, and two drop-down filters for category and sort order.
 * initData wires the views that initView inflated, so initView must run first, then starts the
 * category and list requests. Every reload clears data_list and data_all, resets or advances page,
 * and calls initListData. initListData also triggers initHot whenever data_hot is empty. The list
 * response and the hot response arrive in either order, and each callback checks the shared lists
 * so the hot items are put at the front only once. An account-switch event received on the main
 * thread repeats the same reset with the newly stored member id.
 */
package com.cyteren.moocsapp.index.community.pager;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.andview.refreshview.XRefreshView;
import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BasePager;
import com.cyteren.moocsapp.bean.BaseStringBean;
import com.cyteren.moocsapp.bean.MsgBean;
import com.cyteren.moocsapp.bean.TopicBean;
import com.cyteren.moocsapp.index.community.activity.LaunchTopicActivity;
import com.cyteren.moocsapp.index.community.activity.TopicContentActivity;
import com.cyteren.moocsapp.index.community.adapter.TopicAdapter;
import com.cyteren.moocsapp.utils.AppUtils;
import com.cyteren.moocsapp.utils.GsonUtils;
import com.cyteren.moocsapp.utils.SharedPreferencesUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 父母社区
 */

public class ParCirclePager extends BasePager implements View.OnClickListener {

    private XRefreshView xrfRefresh;
    private ListView lvList;

    private LinearLayout llTest, llTopictype, llTopichot;
    private TextView tvTopictype, tvHottopic;
    private ImageButton ibXuanfu;
    /**
     * Next page number to request, starting at 1; load-more increments it and a failed load-more
     * request rolls it back.
     */
    private int page = 1;
    private View view;
    /**
     * Anchor below which both filter popups drop down.
     */
    private View baseView;   //PopupWindow的锚点

    private TopicAdapter topicAdapter;

    private List<BaseStringBean.DataBean> listData; //话题类型数据
    /**
     * Holds only the latest hot-topic response; initHot replaces the list object itself rather
     * than filling the existing one.
     */
    private List data_hot = new ArrayList(); //最热话题的数据
    /**
     * Holds only the page from the most recent list response, because every caller clears it
     * before calling initListData.
     */
    private List data_list = new ArrayList();//列表的数据
    /**
     * What the adapter shows and what row clicks index into: optional hot topics first, then the
     * pages loaded so far.
     */
    private List data_all = new ArrayList(); //最热+列表的数据

    private String URL_LIST = "http://203.0.113.10/WisdomMOOC/rest/post/getPostList.do";
    private String URL_HOT = "http://203.0.113.10/WisdomMOOC/rest/post/getTopList.do";
    private String URL_TYPE = "http://203.0.113.10/WisdomMOOC/rest/post/getCategoryList.do";

    /**
     * Sent as the categoryId query parameter on every list request.
     */
    private String categoryId = ""; //话题类型id（全选为空）
    /**
     * Changed only by the sort popup: position 0 gives "1", any other position gives "2".
     */
    private String sortType = "1"; //排序类型：（1.最新话题 2.最热话题）
    private String memberId;

    public ParCirclePager(Context context) {
        super(context);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAsync(MsgBean msg) {
        String message = msg.getMsg();
        Log.d("ParCirclePager", message);
        // Only this exact message triggers a reload. Other messages are just logged.
        if (TextUtils.equals(message, "切换账号成功")) {
            memberId = SharedPreferencesUtils.getString(ct, "memberId", "");
            data_list.clear();
            data_all.clear();
            // The adapter is emptied before the new requests start, so the previous account's
            // topics are not shown while they are loading.
            topicAdapter.setData(data_all);
            initType(); //获取更新后数据
            page = 1;
            initListData(page, true);
        }
    }

    private void assignViews(View view) {
        llTest = (LinearLayout) view.findViewById(R.id.ll_test);
        llTopictype = (LinearLayout) view.findViewById(R.id.ll_topictype);
        tvTopictype = (TextView) view.findViewById(R.id.tv_topictype);
        llTopichot = (LinearLayout) view.findViewById(R.id.ll_topichot);
        tvHottopic = (TextView) view.findViewById(R.id.tv_hottopic);
        xrfRefresh = (XRefreshView) view.findViewById(R.id.xrf_refresh);
        lvList = (ListView) view.findViewById(R.id.lv_list);
        ibXuanfu = (ImageButton) view.findViewById(R.id.ib_xuanfu);
        baseView = (View) view.findViewById(R.id.view);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View initView() {
        // The root is inflated without a parent; the caller receives it as the pager's view.
        view = View.inflate(ct, R.layout.pager_topic, null);
        assignViews(view);
        return view;
    }

    @Override
    public void initData() {
        // An empty string is the default when no member id is stored; it is still sent as the
        // memberId parameter.
        memberId = SharedPreferencesUtils.getString(ct, "memberId", "");

        // Starts empty so getListData can run before the category response arrives; the category
        // popup then shows only its first "all" entry.
        listData = new ArrayList<>();  //初始化话题类型数据

        initType();
        //初始化列表数据
        initListData(page, true);

        xrfRefresh.setPullLoadEnable(true);
        xrfRefresh.setPullRefreshEnable(true);

        ibXuanfu.setOnClickListener(this);
        llTopictype.setOnClickListener(this);
        llTopichot.setOnClickListener(this);

        // The adapter starts on data_hot, and later setData calls switch it to data_all.
        topicAdapter = new TopicAdapter(ct, data_hot);
        lvList.setAdapter(topicAdapter);

        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                //点击跳转至话题详情界面
                Intent toTipcontent = new Intent(ct, TopicContentActivity.class);
                // The clicked row index is used directly on data_all, which assumes the adapter is
                // currently showing data_all.
                TopicBean.DataBean data = (TopicBean.DataBean) data_all.get(position);
                toTipcontent.putExtra("topicId", data.id + "");
                ct.startActivity(toTipcontent);
            }
        });

        xrfRefresh.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                // The reset runs after a 2000 ms delay. stopRefresh is called as soon as the
                // request is sent, not when its response arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        data_list.clear();
                        data_all.clear();
                        topicAdapter.setData(data_all);
                        initListData(page, true);
                        xrfRefresh.stopRefresh();
                    }
                }, 2000);
            }

            @Override
            public void onLoadMore(boolean isSlience) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // page is advanced before the request. If the request fails, onError steps
                        // it back.
                        page++;
                        data_list.clear();
                        // Emptying data_hot makes initListData fetch the hot topics again. initHot
                        // then does not insert them, because data_all already holds earlier pages
                        // and its size no longer equals data_list's.
                        data_hot.clear();
                        initListData(page, false);
                        xrfRefresh.stopLoadMore();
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
     * 获取话题类型
     */
    public void initType() {
        OkHttpUtils
                .get()
                .url(URL_TYPE)
                .addParams("key", "mooc")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(ct, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        BaseStringBean baseStringBean = null;
                        try {
                            baseStringBean = GsonUtils.jsonTobean(response, BaseStringBean.class);
                            // A response without data leaves the previous category list unchanged.
                            if (baseStringBean.data != null) {
                                listData = baseStringBean.data;
                            }
                        } catch (Exception e) {
                            // A toast appears only if parsing produced a bean, so a parse failure
                            // stays silent.
                            if (baseStringBean != null) {
                                Toast.makeText(ct, baseStringBean.message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    /**
     * 获取最热话题
     */
    public void initHot() {
        OkHttpUtils
                .get()
                .url(URL_HOT)
                .addParams("key", "mooc")
                .addParams("count", "2")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(ct, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        TopicBean topicBean = null;
                        try {
                            topicBean = GsonUtils.jsonTobean(response, TopicBean.class);
                            // The field is replaced even when the response has no data. A null
                            // here is later dereferenced by initListData's size check.
                            data_hot = topicBean.data;
                            // 列表先到时, 把最热话题补到前面 (上拉加载时列表已有前几页, 不放置)
                            if (data_hot != null && !data_all.isEmpty() && data_all.size() == data_list.size()) {
                                data_all.addAll(0, data_hot);
                                topicAdapter.setData(data_all);
                            }
                        } catch (Exception e) {
                            if (topicBean != null) {
                                Toast.makeText(ct, topicBean.message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    /**
     * 获取列表数据
     *
     * @param page 页数
     * @param isFrash 是否是下拉刷新
     */
    private void initListData(final int page, final boolean isFrash) {
        // Fetches hot topics only when none are held, so an ordinary refresh reuses the current
        // ones.
        if (data_hot.size() == 0) {
            initHot();
        }
        // Ten items per page. The page parameter shadows the field, so the callbacks see the page
        // this request was made for.
        OkHttpUtils
                .get()
                .url(URL_LIST)
                .addParams("memberId", memberId)
                .addParams("key", "mooc")
                .addParams("categoryId", categoryId)
                .addParams("sortType", sortType)
                .addParams("page", page + "")
                .addParams("count", "10")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Rolls back only a failed load-more whose page is still the current one.
                        // Example: page 3 fails while page is 3, so page becomes 2 and the next
                        // load-more asks for 3 again. A failed page 1 is left alone.
                        if (page > 1 && page == ParCirclePager.this.page) {
                            ParCirclePager.this.page--;
                        }
                        Toast.makeText(ct, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        TopicBean topicBean = null;
                        try {
                            topicBean = GsonUtils.jsonTobean(response, TopicBean.class);
                            // Any code other than 1 leaves both lists and the adapter untouched.
                            if (topicBean.code == 1) {
                                data_list.addAll(topicBean.data);
                                /**
                                 * 如果是下拉刷新
                                 * 将最热话题放在最前面
                                 * 上拉不放置，防止重复
                                 */
                                if (isFrash)
                                    data_all.addAll(data_hot);
                                // data_list holds only this page, because callers clear it first,
                                // so earlier pages already in data_all are not added twice.
                                data_all.addAll(data_list);
                                topicAdapter.setData(data_all);
                            }
                        } catch (Exception e) {
                            if (topicBean != null) {
                                // Reached when parsing succeeded but a later step threw; the
                                // adapter is refreshed with whatever data_all already holds.
                                topicAdapter.setData(data_all);
                                Toast.makeText(ct, topicBean.message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_topictype:
                // The label is highlighted while its popup is open, and the dismiss listener
                // restores the colour.
                tvTopictype.setTextColor(ct.getResources().getColor(R.color.appthemecolor)); //被点击后，字体颜色变换
                showListViewPopWindow(0);
                break;
            case R.id.ll_topichot:
                tvHottopic.setTextColor(ct.getResources().getColor(R.color.appthemecolor));
                showListViewPopWindow(1);
                break;
            case R.id.ib_xuanfu:
                ct.startActivity(new Intent(ct, LaunchTopicActivity.class));
                break;

            default:
                break;
        }

    }


    /**
     * 弹出下拉列表并处理点击
     *
     * @param type 标志位
     */
    public void showListViewPopWindow(final int type) {
        //下拉列表
        View view = View.inflate(ct, R.layout.popuwindow_listview, null);
        // Each call builds a new list view and popup, so the options reflect the current listData
        // and filter state.
        ListView listView = (ListView) view.findViewById(R.id.listview);
        listView.setBackgroundResource(R.drawable.popupwindow_shape);
        listView.setPadding(1, 1, 1, 1);
        listView.setVerticalScrollBarEnabled(false);
        listView.setAdapter(new ArrayAdapter(ct, R.layout.simple_list_item, getListData(type)));

        //初始化PopupWindow
        int width = AppUtils.getScreenWidth(ct) / 2;       //此处是设置宽度为屏幕的一半
        // A focusable popup, so touching outside it or pressing back dismisses it and fires the
        // dismiss listener.
        final PopupWindow popupWindow = new PopupWindow(view, width, WindowManager.LayoutParams.WRAP_CONTENT, true);
        //设置动画
        popupWindow.setAnimationStyle(R.style.MyPopupWindowStyle2);
        //设置背景
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        //监听关闭事件
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores only the label that belongs to this popup's type.
                switch (type) {
                    case 0:
                        tvTopictype.setTextColor(ct.getResources().getColor(R.color.textColorLight)); //恢复颜色
                        break;
                    case 1:
                        tvHottopic.setTextColor(ct.getResources().getColor(R.color.textColorLight));
                        break;
                }
            }
        });

        //显示
        popupWindow.showAsDropDown(baseView, type * width, 0);

        //监听点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //如果是话题类型
                if (type == 0) {
                    // The option list is built again here, so position matches what was shown as
                    // long as listData has not changed since then.
                    tvTopictype.setText(getListData(type).get(position));

                    if (position == 0)
                        categoryId = "";
                    else {
                        // The shift by one skips the "all" entry that getListData puts at index 0.
                        // Example: position 3 uses listData index 2.
                        categoryId = listData.get(position - 1).id + "";
                    }
                    // A filter change resets paging the same way as pull-to-refresh, but without
                    // the delay.
                    page = 1;
                    data_list.clear();
                    data_all.clear();
                    topicAdapter.setData(data_all);
                    initListData(page, true);
                } else if (type == 1) { //如果是热点话题
                    tvHottopic.setText(getListData(type).get(position));
                    if (position == 0)
                        sortType = "1";
                    else {
                        sortType = "2";
                    }
                    page = 1;
                    data_list.clear();
                    data_all.clear();
                    topicAdapter.setData(data_all);
                    initListData(page, true);
                }
                // Dismissal happens after the reload starts, and it triggers the colour reset in
                // onDismiss.
                popupWindow.dismiss();
            }
        });

    }

    /**
     * 获取下拉列表中内容
     *
     * @param type 标志位
     * @return List
     */
    public List<String> getListData(int type) {
        // Any type other than 0 or 1 returns an empty list.
        List<String> list = new ArrayList<>();

        switch (type) {
            case 0:
                // Fixed first entry. The category click handler maps it to an empty categoryId and
                // shifts later positions by one.
                list.add("全部");
                for (int i = 0; i < listData.size(); i++) {
                    list.add(listData.get(i).name);
                }
                break;
            case 1:
                list.add("最新话题");
                list.add("最热话题");
                break;
        }

        return list;
    }


}
