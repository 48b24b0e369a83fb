/*
 * Shows a paged list of one kind of message in a ListView wrapped by an XRefreshView: system
 * notices, praise or adoptions, picked by the int extra messageType. initPage reads the stored
 * member id and token, requests page 1 from the matching endpoint and binds a single
 * MyInformDetailAdapter. Each load-more gesture advances the shared page counter and requests the
 * next page of the same kind. Every parsed response is appended to the shared list, and the whole
 * list goes to the adapter together with messageType. A reply whose message is 请登录 ("please log
 * in") opens LoginActivity and calls MyActivityManager.finishAll().
 */
package com.cyteren.moocsapp.index.mymessage.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import com.andview.refreshview.XRefreshView;
import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BaseActivity;
import com.cyteren.moocsapp.bean.MsgBean;
import com.cyteren.moocsapp.bean.MyMessageAdoptBean;
import com.cyteren.moocsapp.bean.MyMessageInformBean;
import com.cyteren.moocsapp.bean.MyMessagePraiseBean;
import com.cyteren.moocsapp.global.MyActivityManager;
import com.cyteren.moocsapp.index.mymessage.adapter.MyInformDetailAdapter;
import com.cyteren.moocsapp.login.LoginActivity;
import com.cyteren.moocsapp.utils.GsonUtils;
import com.cyteren.moocsapp.utils.SharedPreferencesUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class MyPraiseDetailActivity extends BaseActivity {


    /**
     * The three endpoints get the same query parameters (memberId, toKen, key, page, count) and
     * differ only in the kind of message requested.
     */
    private String URL_INFORM = "http://203.0.113.10/WisdomMOOC/rest/common/getSystemInform.do";
    private String URL_PRAISE = "http://203.0.113.10/WisdomMOOC/rest/common/getPraiseInform.do";
    private String URL_ADOPT = "http://203.0.113.10/WisdomMOOC/rest/common/adoptInform.do";

    private ListView listView;
    /**
     * 1 means system notices, 2 praise and 3 adoptions. Any other value loads nothing, either at
     * start or on load-more.
     */
    private int messageType;
    private XRefreshView xRefreshView;
    private Context context;
    /**
     * This raw list is shared by all three loaders. It only grows: pages are appended in the order
     * their responses arrive and the list is never cleared, and the adapter always receives this
     * same instance.
     */
    private List list;
    private MyInformDetailAdapter myInformDetailAdapter;
    private String memberId;
    private String toKen;
    /**
     * Next page to request, starting at 1. Only the load-more handler advances it, and each loader
     * gets it as a parameter that shadows this field.
     */
    private int page = 1;

    @Override
    protected int setLayout() {
        return R.layout.activity_listview_nodivider;
    }

    @Override
    protected String setOnTopTitle() {
        // The title comes from the messageName extra; a missing extra gives null, which is passed
        // on as is.
        return getIntent().getStringExtra("messageName");
    }

    @Override
    protected void initPage() {
        context = this;
        // Defaults to 1, so an intent without messageType shows system notices.
        messageType = getIntent().getIntExtra("messageType", 1);
        list = new ArrayList();
        listView = (ListView) findViewById(R.id.listview);
        xRefreshView = (XRefreshView) findViewById(R.id.xrf_refresh);
        memberId = SharedPreferencesUtils.getString(context, "memberId", "");
        toKen = SharedPreferencesUtils.getString(context, "toKen", "");

        xRefreshView.setPullRefreshEnable(true);
        xRefreshView.setPullLoadEnable(true);
        myInformDetailAdapter = new MyInformDetailAdapter(context);


        // The first request goes out before setAdapter below runs. The response is delivered
        // asynchronously through the callback, so setData reaches an adapter that is already
        // attached.
        switch (messageType) {
            case 1:
                //系统
                initInformData(page);
                break;
            case 2:
                //赞
                initPraiseData(page);
                break;
            case 3:
                //采纳
                initAdoptData(page);
                break;
        }

        listView.setAdapter(myInformDetailAdapter);


        xRefreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh only hides the header after 2000 ms; it fetches nothing and
                // leaves page and list as they are.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        xRefreshView.stopRefresh();
                    }
                }, 2000);
            }


            @Override
            public void onLoadMore(boolean isSlience) {
                // Load-more waits 1000 ms and then asks for the next page of the current kind.
                // With page at 1, the first gesture requests page 2, the next one page 3, and so
                // on.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page++;
                        if (messageType == 1) {
                            initInformData(page);
                        } else if (messageType == 2) {
                            initPraiseData(page);
                        } else if (messageType == 3) {
                            initAdoptData(page);
                        }
                        // stopLoadMore runs as soon as the request is queued, not when its
                        // response arrives, so the footer closes whatever the network result turns
                        // out to be.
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


    /**
     * Requests one page of adoption messages, 10 per page, for the stored member and token.
     * initInformData and initPraiseData follow the same response handling.
     */
    private void initAdoptData(int page) {
        OkHttpUtils.get().url(URL_ADOPT).addParams("memberId", memberId).addParams("toKen", toKen)
                .addParams("key", "mooc")
                .addParams("page", page + "")
                .addParams("count", "10")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Network and HTTP failures only show the exception's message as a short toast.
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("adopt", response);
                MyMessageAdoptBean myMessageAdoptBean = null;
                try {
                    // The read notice is posted on the default EventBus before parsing, so
                    // subscribers get it for any response, even one that then fails to parse.
                    EventBus.getDefault().post(new MsgBean("信息已读"));
                    myMessageAdoptBean = GsonUtils.jsonTobean(response, MyMessageAdoptBean.class);
                    // If the bean parses but its data is null, ArrayList.addAll throws and control
                    // lands in the catch. That is the path where a login reply is recognised.
                    list.addAll(myMessageAdoptBean.data);
                    myInformDetailAdapter.setData(list, messageType);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Login is only detected when parsing produced a bean whose message equals
                    // 请登录; any other failure is just printed, with nothing shown to the user.
                    if (myMessageAdoptBean != null && "请登录".equals(myMessageAdoptBean.message)) {
                        Intent intent = new Intent(context, LoginActivity.class);
                        startActivity(intent);
                        MyActivityManager.finishAll();
                    }
                }
            }
        });
    }

    /**
     * Same flow as initAdoptData, against the system-notice endpoint, with the response parsed as
     * MyMessageInformBean.
     */
    private void initInformData(int page) {
        OkHttpUtils.get().url(URL_INFORM).addParams("memberId", memberId).addParams("toKen", toKen)
                .addParams("key", "mooc")
                .addParams("page", page + "")
                .addParams("count", "10")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("inform", response);
                MyMessageInformBean myMessageInformBean = null;
                try {
                    EventBus.getDefault().post(new MsgBean("信息已读"));
                    myMessageInformBean = GsonUtils.jsonTobean(response, MyMessageInformBean.class);
                    list.addAll(myMessageInformBean.data);
                    myInformDetailAdapter.setData(list, messageType);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (myMessageInformBean != null && "请登录".equals(myMessageInformBean.message)) {
                        Intent intent = new Intent(context, LoginActivity.class);
                        startActivity(intent);
                        MyActivityManager.finishAll();
                    }
                }
            }
        });
    }

    /**
     * Same flow as initAdoptData, against the praise endpoint, with the response parsed as
     * MyMessagePraiseBean.
     */
    private void initPraiseData(int page) {
        OkHttpUtils.get().url(URL_PRAISE).addParams("memberId", memberId).addParams("toKen", toKen)
                .addParams("key", "mooc")
                .addParams("page", page + "")
                .addParams("count", "10")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("praise", response);
                MyMessagePraiseBean myMessagePraiseBean = null;
                try {
                    EventBus.getDefault().post(new MsgBean("信息已读"));
                    myMessagePraiseBean = GsonUtils.jsonTobean(response, MyMessagePraiseBean.class);
                    list.addAll(myMessagePraiseBean.data);
                    myInformDetailAdapter.setData(list, messageType);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (myMessagePraiseBean != null && "请登录".equals(myMessagePraiseBean.message)) {
                        Intent intent = new Intent(context, LoginActivity.class);
                        startActivity(intent);
                        MyActivityManager.finishAll();
                    }
                }
            }
        });
    }
}
