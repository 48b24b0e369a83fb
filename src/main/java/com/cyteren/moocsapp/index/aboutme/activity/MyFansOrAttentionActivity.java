/*
 * Lists either the members a user follows or that user's fans, chosen by the ACTIVITY_TYPE extra,
 * which also serves as the screen title. initPage picks whose list to show: a member passed from a
 * user home page, or the logged-in user. It then sets up the ListView, adapter and refresh view
 * and calls initData once. initData fetches only the first ten entries into list and hands it to
 * FansAttentionListAdapter, and tapping a row opens that member's home page. Pull-to-refresh and
 * load-more only close their indicators after a delay and send no request.
 */
package com.cyteren.moocsapp.index.aboutme.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.andview.refreshview.XRefreshView;
import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BaseActivity;
import com.cyteren.moocsapp.bean.MyFansBean;
import com.cyteren.moocsapp.index.aboutme.adapter.FansAttentionListAdapter;
import com.cyteren.moocsapp.index.community.activity.UserHomePagerActivity;
import com.cyteren.moocsapp.utils.GsonUtils;
import com.cyteren.moocsapp.utils.SharedPreferencesUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class MyFansOrAttentionActivity extends BaseActivity {

    private String memberId, toKen;
    private Context context;
    private ListView listView;

    private String URL_ATTENTION = "http://203.0.113.10/WisdomMOOC/rest/member/myFansOrConcern.do";
    /**
     * These hold the last response content: fansData for the 关注 branch and attData for the 粉丝
     * branch. The adapter and the click handler use list, not these.
     */
    private List fansData;
    private List attData;
    private FansAttentionListAdapter listAdapter;

    /**
     * Intent extra key whose value is both the top title and the mode. 关注 loads followed members,
     * 粉丝 loads fans, and any other value loads nothing.
     */
    public static final String ACTIVITY_TYPE = "ACTIVITY_TYPE";
    private String activity_type;
    private XRefreshView xRefreshView;
    private String type;
    /**
     * Rows shown by the adapter, holding MyFansBean.DataBean.ContentBean items. The click handler
     * indexes into it.
     */
    private List list;

    @Override
    protected int setLayout() {
        return R.layout.activity_listview_nodivider;
    }

    @Override
    protected boolean setTopRightImgBtnVisiable() {
        return false;
    }

    @Override
    protected String setOnTopTitle() {

        // activity_type is assigned only here, and initData reads it. This must therefore have run
        // before initData for a request to be sent.
        activity_type = getIntent().getStringExtra(ACTIVITY_TYPE);

        return activity_type;
    }

    @Override
    protected void initPage() {

        // The application context is used for toasts and for building the click Intent.
        // startActivity itself is called on the activity.
        context = getApplicationContext();
        type = getIntent().getStringExtra("Type");
        // When opened with Type fromUserHome, the list belongs to the member whose id comes in the
        // bememberId extra. Otherwise it belongs to the logged-in user's saved memberId.
        if (TextUtils.equals(type, "fromUserHome")) {
            memberId = getIntent().getStringExtra("bememberId");
        }else {
            memberId = SharedPreferencesUtils.getString(context, "memberId", "");
        }

        listView = (ListView) findViewById(R.id.listview);
        xRefreshView = (XRefreshView) findViewById(R.id.xrf_refresh);
        xRefreshView.setPullRefreshEnable(true);
        xRefreshView.setPullLoadEnable(true);

        listAdapter = new FansAttentionListAdapter(this);
        fansData = new ArrayList();
        attData = new ArrayList();
        list = new ArrayList();
        listView.setAdapter(listAdapter);


        initData();
        // Both listeners only stop their indicator, after 2 s for refresh and 1 s for load-more.
        // No request is made, so the list stays at the first page loaded by initData.
        xRefreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        xRefreshView.stopRefresh();
                    }
                }, 2000);
            }

            @Override
            public void onLoadMore(boolean isSlience) {
                //这里监听listview滑动事件
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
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

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, UserHomePagerActivity.class);
                // The tapped position indexes list directly. No header view is added to this
                // ListView, so positions line up with list.
                MyFansBean.DataBean.ContentBean data = (MyFansBean.DataBean.ContentBean) list.get
                        (position);
                // The member id is passed as a string under bememberId, the same key this activity
                // reads when opened from a user home page.
                intent.putExtra("bememberId",data.memberId+"");
                startActivity(intent);
            }
        });

    }

    /**
     * Clears list synchronously, then sends one request for page 1 with 10 entries. Rows appear
     * only when the response arrives.
     */
    public void initData() {

        list.clear();

        // Putting the constant first keeps a null activity_type from throwing; in that case
        // neither branch runs.
        if ("关注".equals(activity_type)) {
            // Type 1 asks for followed members.
            OkHttpUtils.get().url(URL_ATTENTION)
                    .addParams("memberId", memberId)//会员ID
                    .addParams("page", "1")//进行分页
                    .addParams("count", "10")//每页条数
                    .addParams("key", "mooc")//固定参数
                    .addParams("type", "1")//0-粉丝  1-关注
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Toast.makeText(context, String.valueOf(e.getMessage()), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            MyFansBean myFansBean = null;
                            try {
                                myFansBean = GsonUtils.jsonTobean(response, MyFansBean.class);
                                // A null data or content throws inside the try and ends in the
                                // catch. The catch shows the server message only when the body
                                // itself parsed.
                                fansData = myFansBean.data.content;
                                list.addAll(fansData);
                                listAdapter.setData(list);
                            } catch (Exception e) {
                                if (myFansBean != null) {
                                    Toast.makeText(context, myFansBean.message, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });

        } else if ("粉丝".equals(activity_type)) {
            // Same request as above but with type 0 for fans. The response goes into attData
            // before being appended to list.
            OkHttpUtils.get().url(URL_ATTENTION)
                    .addParams("memberId", memberId)//会员ID
                    .addParams("type", "0")//0-粉丝  1-关注
                    .addParams("page", "1")//进行分页
                    .addParams("count", "10")//每页条数
                    .addParams("key", "mooc")//固定参数
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Toast.makeText(context, String.valueOf(e.getMessage()), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            MyFansBean myFansBean = null;
                            try {
                                myFansBean = GsonUtils.jsonTobean(response, MyFansBean.class);
                                attData = myFansBean.data.content;
                                list.addAll(attData);
                                listAdapter.setData(list);
                            } catch (Exception e) {
                                if (myFansBean != null) {
                                    Toast.makeText(context, myFansBean.message, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });

        }
    }
}
