/*
 * Shows a private-message conversation with one other member and lets the user send messages and
 * delete the whole conversation history. initPage reads the partner's id and the saved memberId
 * and toKen, then loads page 1 through initList. The page field is shared by four reload paths:
 * pull-to-refresh, load-more, a 60-second timer and the EventBus handler. A successful send or
 * delete posts a MsgBean, and onEventAsync reacts by clearing list1 and reloading from page 1. A
 * reply of code 0 with the message "请登录" on any request opens LoginActivity and finishes all
 * tracked activities.
 */
package com.cyteren.moocsapp.index.community.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.andview.refreshview.XRefreshView;
import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BaseActivity;
import com.cyteren.moocsapp.bean.BaseBean;
import com.cyteren.moocsapp.bean.ImInfosBean;
import com.cyteren.moocsapp.bean.MsgBean;
import com.cyteren.moocsapp.global.MyActivityManager;
import com.cyteren.moocsapp.index.community.adapter.ImInfosAdapter;
import com.cyteren.moocsapp.login.LoginActivity;
import com.cyteren.moocsapp.utils.AlertDialogUtils;
import com.cyteren.moocsapp.utils.GsonUtils;
import com.cyteren.moocsapp.utils.SharedPreferencesUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 与小伙伴进行对话的界面
 */
public class ImInfosListActivity extends BaseActivity implements View.OnClickListener {
    //写私信

    private String URL_MESSAGE = "http://203.0.113.10/WisdomMOOC/rest/member/saveMessage.do";
    //查询私信
    private String URL_GETMESSAGE = "http://203.0.113.10/WisdomMOOC/rest/common/getMessage.do";
    //删除私信

    private String URL_DELETE = "http://203.0.113.10/WisdomMOOC/rest/common/messageDelete.do";

    /**
     * Read from SharedPreferences in initPage and sent as credentials on every request, together
     * with the key "mooc".
     */
    private String memberId;
    private String toKen;
    /**
     * The conversation partner's member id from the launching Intent, sent as beMemberId or
     * toMemberId.
     */
    private String id;
    private XRefreshView xRefreshView;
    private ListView mListView;
    private EditText et_iminfos;
    private String imInfos;
    /**
     * The list handed to the adapter, ordered oldest page first; list2 is only a scratch buffer
     * that initList uses to build the new order.
     */
    private List list1;
    private ImInfosAdapter imInfosAdapter;
    private String phoneUrl;
    private String name;
    private List list2;
    /**
     * The last page requested from the server; each reload path either increments it or resets it
     * to 1.
     */
    private int page = 1;
    private Timer timer;
    private ImageButton topRightImgBtn, del;
    /**
     * Runs on the main thread despite its name, so it can touch list1 and the views directly. It
     * rebuilds the list from page 1 only for the send-success and delete-success texts; other
     * MsgBean texts, such as "信息已读" posted by initList, are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAsync(MsgBean msg){
        String message = msg.getMsg();
        if(TextUtils.equals(message,"发送私信成功")||TextUtils.equals(message,"删除记录成功")){
            page = 1;
            list1.clear();
            initList(page,false);
        }
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_im;
    }

    @Override
    protected String setOnTopTitle() {
        return "与" + getIntent().getStringExtra("name") + "对话";
    }
    @Override
    protected boolean setTopRightImgBtnVisiable() {

        return true;
    }

    @Override
    protected void setTopRightImgBtnBackGround() {
        super.setTopRightImgBtnBackGround();
        // The image is set after the super call, which supplies the button instance this override
        // styles.
        topRightImgBtn = (ImageButton) getTopRightImgBtn();
        topRightImgBtn.setImageResource(R.drawable.delete_icon);
    }

    @Override
    protected void onClickTopRightBtn(View v) {
        // The delete request is sent only from the confirm button; the cancel button passes no
        // listener.
        AlertDialogUtils.show(this, "确认删除聊天记录？", "取消", "确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteData();
            }
        });
    }

    private void deleteData() {
        // Deletes the whole history between memberId and the partner. On success it does not touch
        // the list itself; the posted MsgBean makes onEventAsync reload it.
        OkHttpUtils.post().url(URL_DELETE).addParams("key", "mooc").addParams("memberId", memberId).addParams("toKen", toKen).addParams("beMemberId", id).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(ImInfosListActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                BaseBean baseBean = null;
                try {
                    baseBean = GsonUtils.jsonTobean(response, BaseBean.class);
                    if (baseBean.code == 1) {
                        Toast.makeText(ImInfosListActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(new MsgBean("删除记录成功"));
                    } else if (baseBean.code == 0 && "请登录".equals(baseBean.message)) {
                        Intent intent = new Intent(ImInfosListActivity.this, LoginActivity.class);
                        startActivity(intent);
                        MyActivityManager.finishAll();
                    }
                } catch (Exception ex) {
                    // A JSON parse failure leaves baseBean null and shows nothing; only an
                    // exception after a successful parse shows the failure toast.
                    if (baseBean != null) {
                        Toast.makeText(ImInfosListActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });
    }

    @Override
    protected void initPage() {

        //        创建Handler对象
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        page = 1;
                        list1.clear();
                        initList(page,false);
                        // handleMessage already runs on the handler's thread; this posts the
                        // adapter refresh to the UI thread as a separate step after initList has
                        // queued its request.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                imInfosAdapter.notifyDataSetChanged();
                            }
                        });
                        break;
                }
                super.handleMessage(msg);
            }
        };
        list1 = new ArrayList();
        list2 = new ArrayList();
        id = getIntent().getStringExtra("id");
        name = getIntent().getStringExtra("name");
        phoneUrl = getIntent().getStringExtra("phoneUrl");
        memberId = SharedPreferencesUtils.getString(this, "memberId", "");
        toKen = SharedPreferencesUtils.getString(this, "toKen", "");
        xRefreshView = (XRefreshView) findViewById(R.id.x_refresh);
        xRefreshView.setPullLoadEnable(true);//加载是否开启
        xRefreshView.setPullRefreshEnable(true);//刷新是否开启
        mListView = (ListView) findViewById(R.id.mListView);
        et_iminfos = (EditText) findViewById(R.id.et_iminfos);
        findViewById(R.id.bt_imsend).setOnClickListener(this);
        imInfosAdapter = new ImInfosAdapter(this);
        // Only queues the first request; the adapter is attached two lines later, before any
        // response can arrive on the main thread.
        initList(page,false);

        mListView.setAdapter(imInfosAdapter);

        xRefreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                // Pull-down moves to the next, older page after a 2-second delay; for example,
                // page 1 becomes page 2 and its messages are placed above those already shown.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page++;
                        initList(page,true);
                        xRefreshView.stopRefresh();
                    }
                }, 2000);

            }

            @Override
            public void onLoadMore(boolean isSlience) {
                // Pull-up does not page forward: after 1 second it drops everything and reloads
                // page 1, which fetches the newest messages again.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        list1.clear();
                        initList(page,false);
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
        // A daemon timer, so it does not keep the process alive. The first tick comes after 5 s,
        // then one every 60 s, each reloading page 1 through the handler.
        timer = new Timer(true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        }, 5000, 60000);

    }

    /**
     * The page parameter shadows the field. The request asks for 10 messages per page.
     */
    private void initList(int page,final boolean isRefresh) {
        OkHttpUtils.get().url(URL_GETMESSAGE).addParams("key", "mooc").addParams("memberId", memberId).addParams("toKen", toKen).addParams("beMemberId", id).addParams("page",""+page).addParams("count","10").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(ImInfosListActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("message",response);
                ImInfosBean imInfosBean = null;
                try {
                    imInfosBean = GsonUtils.jsonTobean(response, ImInfosBean.class);
                    // New page data goes in front of what is already shown. For example, if list1
                    // holds 10 page-1 items and page 2 returns 10, list2 becomes the 10 page-2
                    // items followed by the 10 page-1 items, and list1 is replaced by those 20.
                    list2.clear();
                    if (imInfosBean.code == 1) {
                        // Tells other screens that this conversation has been read; this activity
                        // ignores the text.
                        EventBus.getDefault().post(new MsgBean("信息已读"));
                        list2.addAll(imInfosBean.data);
                        list2.addAll(list1);
                        list1.clear();
                        list1.addAll(list2);
                        imInfosAdapter.setData(list1, memberId);
                        // Scrolls to the newest message at the bottom. With an empty list this
                        // passes -1.
                        mListView.setSelection(list1.size() - 1);
                    } else {
                        // list2 was just cleared, so this adds nothing; it re-binds the adapter
                        // with the unchanged list.
                        list1.addAll(list2);
                        imInfosAdapter.setData(list1, memberId);
                        mListView.setSelection(list1.size() - 1);
                        if ("请登录".equals(imInfosBean.message)) {
                            Intent intent = new Intent(ImInfosListActivity.this, LoginActivity.class);
                            startActivity(intent);
                            MyActivityManager.finishAll();
                        }
                    }
                } catch (Exception ex) {
                    // A null bean means parsing failed, and no toast is shown. Otherwise, an
                    // exception after parsing, such as data being null in addAll, shows the
                    // server's message.
                    if (imInfosBean != null) {
                        Toast.makeText(ImInfosListActivity.this, imInfosBean.message, Toast.LENGTH_SHORT).show();
                    }

                }

            }


        });
    }

    @Override
    protected void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.bt_imsend:
                // Trimming means a message of only spaces counts as empty and is rejected.
                imInfos = et_iminfos.getText().toString().trim();
                if (!TextUtils.isEmpty(imInfos)) {
                    sendIMInfos(imInfos);
                    // The input is cleared at once, before the server replies, so a failed send
                    // loses the typed text.
                    et_iminfos.setText("");

                    // list1 does not yet hold the sent message; it appears only after onEventAsync
                    // reloads the list following a successful send.
                    mListView.setSelection(list1.size() - 1);
                } else {
                    Toast.makeText(this, "不能回复空消息！", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    private void sendIMInfos(String imInfos) {
        OkHttpUtils.post().url(URL_MESSAGE).addParams("memberId", memberId)
                .addParams("toMemberId", id).addParams("content", imInfos)
                .addParams("key", "mooc").addParams("toKen", toKen).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(ImInfosListActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                BaseBean baseBean = null;
                try {
                    baseBean = GsonUtils.jsonTobean(response, BaseBean.class);
                    if (baseBean.code == 1) {
                        Toast.makeText(ImInfosListActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(new MsgBean("发送私信成功"));
                    } else if (baseBean.code == 0 && "请登录".equals(baseBean.message)) {
                        Intent intent = new Intent(ImInfosListActivity.this, LoginActivity.class);
                        startActivity(intent);
                        MyActivityManager.finishAll();
                    }
                } catch (Exception ex) {
                    // Any exception here, including a parse failure that leaves baseBean null,
                    // reports the send as failed.
                    Toast.makeText(ImInfosListActivity.this, "发送失败", Toast.LENGTH_SHORT).show();

                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks, so the handler receives no new reload messages after the
        // activity is destroyed.
        if (timer != null) {
            timer.cancel();
        }
    }
}
