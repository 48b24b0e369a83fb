/*
 * Shows the signed-in member's collected courses as a paged list with pull-to-refresh,
 * pull-to-load-more and a long-press option to remove an item from the collection. initData reads
 * the member credentials, wires the views and loads page 1 through initList, which appends each
 * page into videoData and pushes it to the adapter. CancelCollect posts the removal, and on
 * success broadcasts a MsgBean over EventBus. onEventAsync receives that message, clears the list
 * and reloads from page 1. The field page is shared by the refresh, load-more and error paths, so
 * it always names the last page requested.
 */
package com.cyteren.moocsapp.index.aboutme.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.andview.refreshview.XRefreshView;
import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BaseFragment;
import com.cyteren.moocsapp.bean.BaseBean;
import com.cyteren.moocsapp.bean.MsgBean;
import com.cyteren.moocsapp.bean.MyVideoBean;
import com.cyteren.moocsapp.global.MyActivityManager;
import com.cyteren.moocsapp.index.course.activity.VideoDetailActivity;
import com.cyteren.moocsapp.index.course.adapter.RequiredCourseAdapter;
import com.cyteren.moocsapp.login.LoginActivity;
import com.cyteren.moocsapp.utils.AlertDialogUtils;
import com.cyteren.moocsapp.utils.GsonUtils;
import com.cyteren.moocsapp.utils.SharedPreferencesUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CollectVoideFragment extends BaseFragment {
    private Context context;
    private RequiredCourseAdapter requiredCourseAdapter;
    private ListView listview;
    private XRefreshView xRefreshView;
    /**
     * One-based page number of the last page requested; refresh sets it to 1, load-more increments
     * it, and a failed load-more request steps it back.
     */
    private int page = 1;
    /**
     * Holds every page loaded so far in order, so a list position in the click handlers indexes
     * straight into it.
     */
    private List<MyVideoBean.DataBean> videoData;
    private String URL_VIDEO = "http://203.0.113.10/WisdomMOOC/rest/member/myCollect.do";
    private String URL_CANCEL = "http://203.0.113.10/WisdomMOOC/rest/common/cancelCollect.do";
    private String toKen;
    private String memberId;
    /**
     * Sent as the type parameter, so only collected items of this kind are requested.
     */
    private String type ="course";

    /**
     * Runs on the main thread, as ThreadMode.MAIN requires, and acts only when the message text
     * exactly equals the text CancelCollect posts after a successful removal.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAsync(final MsgBean msg) {
        String msg1 = msg.getMsg();
        Log.d("CollectVoideFragment",msg1);
        if (TextUtils.equals(msg1,"取消收藏成功")) {
            page =1;
            // Clearing the list and handing the empty list to the adapter first makes the reload
            // replace the old rows instead of being appended after them.
            videoData.clear();
            requiredCourseAdapter.setData(videoData);

            initList(page);

        }
    }
    /**
     * Finds the views in the inflated layout and attaches the adapter; videoData is created here,
     * so this must run before initList or any listener touches the list.
     */
    private void assignViews() {
        listview = (ListView) view.findViewById(R.id.listview);
        xRefreshView = (XRefreshView) view.findViewById(R.id.x_refresh);
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setPullRefreshEnable(true);
        videoData = new ArrayList<>();
        requiredCourseAdapter = new RequiredCourseAdapter(getActivity());
        listview.setAdapter(requiredCourseAdapter);
    }


    @Override
    public View initView(LayoutInflater inflater) {
        // initData uses this context to read preferences, so initView has to run first.
        context = getActivity();
        return inflater.inflate(R.layout.fragment_listview, null);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // memberId and toKen are sent with every request, so they must be read before the first
        // initList call; a missing value becomes an empty string.
        memberId = SharedPreferencesUtils.getString(context, "memberId", "");
        toKen = SharedPreferencesUtils.getString(context, "toKen", "");
        assignViews();
        initList(page);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, VideoDetailActivity.class);

                    intent.putExtra("courseId", "" + videoData.get(position).objectId);
                    intent.putExtra("specialId", "" + videoData.get(position).specialId);
                startActivity(intent);
            }
        });
        xRefreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                // The reload runs two seconds after the pull; stopRefresh runs right after the
                // request is queued, not when its response arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        page =1;
                        videoData.clear();
                        requiredCourseAdapter.setData(videoData);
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

                       // The page is advanced before the request, and onError in initList moves it
                       // back if this same page fails.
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
        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // The removal request is sent only from the confirming button of the dialog.
                AlertDialogUtils.show(getActivity(), "确定取消收藏?", "取消", "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        MyVideoBean.DataBean dataBean =videoData.get(position);
                        // Sends the item's id field, not the objectId used when opening the detail
                        // screen.
                        CancelCollect(dataBean.id);
                    }
                });

                // Returning true consumes the long press, so the item click listener does not also
                // open the detail screen.
                return true;
            }
        });


    }

    /**
     * Posts the removal with the stored credentials; the list is not edited here but reloaded
     * through the EventBus message on success.
     */
    private void CancelCollect(int id) {
        OkHttpUtils
                .post()
                .url(URL_CANCEL)

                .addParams("key", "mooc")
                .addParams("memberId", memberId)
                .addParams("toKen", toKen)
                .addParams("id", "" + id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                       Log.e("cancel",response);
                        BaseBean baseBean = null;
                        try {
                            baseBean = GsonUtils.jsonTobean(response, BaseBean.class);
                            // Code 1 means success; code 0 with the login message sends the user
                            // to the login screen, and any other code is ignored.
                            if (baseBean.code==1){

                                Toast.makeText(context, "取消收藏成功", Toast.LENGTH_SHORT).show();

                                // This text must stay identical to the one compared in
                                // onEventAsync, or the list will not reload after a removal.
                                EventBus.getDefault().post(new MsgBean("取消收藏成功"));

                            }else if (baseBean.code==0) {
                                if ("请登录".equals(baseBean.message)) {
                                    Intent intent = new Intent(context, LoginActivity.class);
                                    startActivity(intent);
                                    // Closes the tracked activities after starting the login
                                    // screen, so the user cannot navigate back into this screen.
                                    MyActivityManager.finishAll();
                                }
                            }
                        } catch (Exception e) {
                            // The toast appears only when parsing produced a bean; if parsing
                            // itself failed, baseBean is still null and the error is silent.
                            if (baseBean!=null){
                                Toast.makeText(context, baseBean.message, Toast.LENGTH_SHORT).show();
                            }

                        }

                    }
                });
    }


    /**
     * Loads one page of ten items and appends it to videoData; callers reset the list themselves
     * when they want to replace its contents.
     */
    public void initList(final int page) {
        OkHttpUtils
                .get()
                .url(URL_VIDEO)
                .addParams("memberId",memberId)
                .addParams("toKen",toKen)
                .addParams("page",""+page)
                .addParams("count","10")
                .addParams("type",type)
                .addParams("key","mooc")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The rollback applies only if no newer request has moved page on: if page
                        // 3 fails while page is still 3, page returns to 2 and the next load-more
                        // asks for 3 again; page 1 is never decremented.
                        if (page > 1 && page == CollectVoideFragment.this.page) {
                            CollectVoideFragment.this.page--;
                        }
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        MyVideoBean myVideoBean = null;
                        try {
                            myVideoBean = GsonUtils.jsonTobean(response, MyVideoBean.class);
                            // If the response has no data list, addAll throws and control moves to
                            // the catch block, which is how error responses are handled.
                            videoData.addAll(myVideoBean.data);
                            requiredCourseAdapter.setData(videoData);
                        } catch (Exception e) {
                            // Shows the server message, or a fallback text when none was parsed,
                            // except for the login message, which leads to the redirect below
                            // instead.
                            if (myVideoBean == null || !"请登录".equals(myVideoBean.message)) {
                                Toast.makeText(context, myVideoBean != null && myVideoBean.message != null ? myVideoBean.message : "加载失败", Toast.LENGTH_SHORT).show();
                            }
                            if (myVideoBean!=null&&myVideoBean.code==0){
                                if ("请登录".equals(myVideoBean.message)){
                                    Intent intent = new Intent(context, LoginActivity.class);
                                    startActivity(intent);
                                    MyActivityManager.finishAll();
                                }
                            }
                        }

                    }
                });
    }
}
