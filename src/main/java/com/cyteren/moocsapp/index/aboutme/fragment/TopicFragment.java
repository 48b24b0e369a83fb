/*
 * Shows the signed-in member's own posts in a paged list and lets them open or delete one.
 * initData sets up the views, reads memberId and toKen from SharedPreferences and fetches page 1.
 * Pull-to-refresh goes back to page 1 and load-more asks for the next page; both go through
 * initList, which appends each page's items to postData and hands that list to the adapter. A
 * confirmed long press calls initDelete, and a successful delete posts a MsgBean that onEventAsync
 * answers by reloading from page 1. A login-required reply to either request opens LoginActivity.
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
import com.cyteren.moocsapp.bean.MyPostBean;
import com.cyteren.moocsapp.global.MyActivityManager;
import com.cyteren.moocsapp.index.aboutme.adapter.TopicListAdapter;
import com.cyteren.moocsapp.index.community.activity.TopicContentActivity;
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

/**
 * 我的 -> 帖子
 */

public class TopicFragment extends BaseFragment {
    private Context context;
    private XRefreshView xRefreshView;
    private TopicListAdapter topicListAdapter;
    private ListView listview;
    private String memberId;
    private String toKen;
    private String URL_POST = "http://203.0.113.10/WisdomMOOC/rest/post/myPost.do";
    /**
     * Holds MyPostBean.DataBean items gathered across pages; the same list object is handed to the
     * adapter and indexed by both click handlers.
     */
    private List postData;
    private String URL_DELETE = "http://203.0.113.10/WisdomMOOC/rest/post/deletePost.do";
    /**
     * Last page requested: load-more advances it, refresh and a finished delete reset it to 1, and
     * a failed later page steps it back.
     */
    private int page = 1;


    @Override
    public View initView(LayoutInflater inflater) {
        context = getContext();
        return inflater.inflate(R.layout.fragment_videonote, null);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Must run first, since every later step here uses listview or xRefreshView.
        assignViews();
        // A missing value comes back as an empty string and is still sent as a request parameter.
        memberId = SharedPreferencesUtils.getString(context, "memberId", "");
        toKen = SharedPreferencesUtils.getString(context, "toKen", "");
        xRefreshView.setPullRefreshEnable(true);
        xRefreshView.setPullLoadEnable(true);
        topicListAdapter = new TopicListAdapter(context);
        listview.setAdapter(topicListAdapter);
        postData = new ArrayList<MyPostBean.DataBean>();
        initList(page);
        xRefreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                // After a 2000 ms delay this drops every loaded post, shows the empty list and
                // requests page 1 again; stopRefresh is called as soon as the request starts, not
                // when its reply arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        postData.clear();
                        topicListAdapter.setData(postData);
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
                        // Moves to the next page, e.g. from 2 to 3; that reply is appended to
                        // postData rather than replacing it.
                        page = page += 1;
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
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent toTipcontent = new Intent(context, TopicContentActivity.class);
                // position is used directly as an index into postData, the list last given to the
                // adapter.
                MyPostBean.DataBean data = (MyPostBean.DataBean) postData.get(position);
                toTipcontent.putExtra("topicId", "" + data.id);
                context.startActivity(toTipcontent);
            }
        });
        //长按删除
        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                AlertDialogUtils.show(getActivity(), "确定删除帖子?", "取消", "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The item is read when the dialog is confirmed, using the position
                        // captured at the long press.
                        MyPostBean.DataBean data = (MyPostBean.DataBean) postData.get(position);
                        initDelete(data.id);
                    }
                });
                // Returning true consumes the long press, so onItemClick does not also fire.
                return true;

            }
        });
    }

    /**
     * Asks the server to delete post id for this member; the list is rebuilt only later, through
     * the event posted on success.
     */
    private void initDelete(int id) {
        OkHttpUtils.post()
                .url(URL_DELETE)
                .addParams("key", "mooc")
                .addParams("memberId", memberId)
                .addParams("toKen", toKen)
                .addParams("id", id + "")//帖子的id
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("deletePost-----", response);
                        //response解析
                        try {
                            BaseBean baseBean = GsonUtils.jsonTobean(response, BaseBean.class);
                            // Code 1 is success; code 0 with the login message sends the user to
                            // log in; any other reply is only logged.
                            if (baseBean.code == 1) {
                                Toast.makeText(context, "操作成功", Toast.LENGTH_SHORT).show();
                                //刷新topicfragment
                                EventBus.getDefault().post(new MsgBean("删帖成功"));
                            } else if (baseBean.code == 0 && "请登录".equals(baseBean.message)) {
                                //跳到登录页面
                                Intent intent = new Intent(context, LoginActivity.class);
                                startActivity(intent);
                                MyActivityManager.finishAll();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                });
    }

    /**
     * Requests one page of ten of the member's posts. The page parameter shadows the field, so the
     * callbacks can tell which request they belong to.
     */
    private void initList(final int page) {
        OkHttpUtils.get()
                .url(URL_POST)
                .addParams("key", "mooc")
                .addParams("page", page + "")
                .addParams("type", "my")
                .addParams("count","10")
                .addParams("memberId", memberId)
                .addParams("toKen", toKen)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Rolls the field back only if this failed request is still the latest
                        // page. E.g. page 3 fails while page is 3, so page becomes 2 and the next
                        // load-more asks for 3 again; a failed page 1 or an older request leaves
                        // it alone.
                        if (page > 1 && page == TopicFragment.this.page) {
                            TopicFragment.this.page--;
                        }
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("我的帖子", response);
                        MyPostBean myPostBean = null;
                        try {
                            myPostBean = GsonUtils.jsonTobean(response, MyPostBean.class);
                            List<MyPostBean.DataBean> data = myPostBean.data;
                            // Appends rather than replaces, which is why refresh clears postData
                            // first; if data is null, addAll throws and control goes to the catch
                            // below.
                            postData.addAll(data);
                            topicListAdapter.setData(postData);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // The login check runs only inside the catch, so it fires when the
                            // reply parsed with code 0 and the login message but its data could
                            // not be added.
                            if (myPostBean != null && myPostBean.code == 0 && "请登录".equals(myPostBean.message)) {
                                //跳到登录页面
                                Intent intent = new Intent(context, LoginActivity.class);
                                startActivity(intent);
                                MyActivityManager.finishAll();
                            }
                        }

                    }
                });
    }

    /**
     * Delivered on the main thread, so it can update the adapter directly; any message other than
     * the delete notice is only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAsync(MsgBean msg) {
        String s = msg.getMsg();
        Log.d("TopicFragment", s);
        if (TextUtils.equals(s, "删帖成功")) {
            page = 1;
            postData.clear();
            topicListAdapter.setData(postData);
            initList(page);
        }
    }


    /**
     * Looks both views up in the inherited view field.
     */
    private void assignViews() {
        listview = (ListView) view.findViewById(R.id.listview);
        xRefreshView = (XRefreshView) view.findViewById(R.id.x_refresh);
    }
}
