/*
 * Lists the children bound to the signed-in member and lets the user add one, switch to one or
 * unbind one. initData reads memberId and toKen from SharedPreferences and calls initChildren,
 * which empties the list and fetches it again over HTTP. A tap calls changeChildren, and a
 * confirmed long press calls deleteChildren. On success each of these posts a MsgBean.
 * onEventAsync handles those messages and an add message by rereading the credentials and
 * reloading the list. An error reply whose message is "请登录" opens LoginActivity and closes the
 * tracked activities through MyActivityManager.finishAll.
 */
package com.cyteren.moocsapp.index.aboutme.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BaseFragment;
import com.cyteren.moocsapp.bean.BaseBean;
import com.cyteren.moocsapp.bean.ChangeChildrenBean;
import com.cyteren.moocsapp.bean.ChildrenIDBean;
import com.cyteren.moocsapp.bean.MsgBean;
import com.cyteren.moocsapp.global.MyActivityManager;
import com.cyteren.moocsapp.index.aboutme.activity.IncreaseIdActivity;
import com.cyteren.moocsapp.index.aboutme.adapter.MyIdManageAdapter;
import com.cyteren.moocsapp.login.LoginActivity;
import com.cyteren.moocsapp.utils.AlertDialogUtils;
import com.cyteren.moocsapp.utils.GsonUtils;
import com.cyteren.moocsapp.utils.ProgressDialogUtils;
import com.cyteren.moocsapp.utils.SharedPreferencesUtils;
import com.cyteren.moocsapp.view.CircleImageView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChildrenIdFragment extends BaseFragment {


    private ListView listView;
    private TextView addId;//增加ID
    private Context context;//上下文
    private CircleImageView ivMyPhoto1;//头像
    private ImageView ivRight;
    private TextView tvName;//姓名
    private TextView tvDetail;//详情
    /**
     * The endpoints for listing, unbinding and switching children. Every request also sends
     * memberId, toKen and the fixed key "mooc".
     */
    private String URL_CHILDERN = "http://203.0.113.10/WisdomMOOC/rest/member/getBindChildList.do";//获取孩子
    private String URL_DELCHILDERN = "http://203.0.113.10/WisdomMOOC/rest/member/cancelBind.do";//删除孩子
    private String URL_CHACHILDREN = "http://203.0.113.10/WisdomMOOC/rest/member/changeChild.do";//切换孩子
    /**
     * A raw list of ChildrenIDBean.DataBean. The adapter is given this same list, so a row
     * position indexes straight into it, and the item listeners cast its elements back.
     */
    private List childrenData;//childrenlist
    /**
     * memberId and toKen are copied from SharedPreferences in initData and again on every
     * delivered event, so each request uses the values stored at that moment.
     */
    private String memberId;
    private String toKen;
    private MyIdManageAdapter myIdManageAdapter;
    /**
     * Sent as the "type" extra to IncreaseIdActivity and passed with every setData call.
     */
    private String type = "children";//调出界面
    /**
     * The instance created on a tap only shows the dialog; every callback closes it through the
     * static ProgressDialogUtils.dismiss.
     */
    private ProgressDialogUtils progressDialogUtils;

    //订阅事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAsync(MsgBean msg) {
        // EventBus delivers this on the main thread (ThreadMode.MAIN), which the adapter and Toast
        // work reached through initChildren needs. The credentials are reread before any reload,
        // so a switch or a new login is picked up.
        String msg1 = msg.getMsg();
        Log.d("ChildrenIdFragment", msg1);
        memberId = SharedPreferencesUtils.getString(context, "memberId", "");
        toKen = SharedPreferencesUtils.getString(context, "toKen", "");
        // The add, unbind and switch messages all reload the list; any other message only
        // refreshes the credentials.
        if (TextUtils.equals(msg1, "新增成功")) {
            initChildren();
        } else if (TextUtils.equals(msg1, "删除账号成功")) {
            initChildren();
        } else if (TextUtils.equals(msg1, "切换账号成功")) {
            initChildren();
        }
    }

    @Override
    public View initView(LayoutInflater inflater) {
        // context is captured here, before initData, which uses it for SharedPreferences and the
        // adapter.
        context = getContext();
        return inflater.inflate(R.layout.fragment_parentid, null);
    }

    private void assignViews() {
        listView = (ListView) view.findViewById(R.id.listview);
        addId = (TextView) view.findViewById(R.id.tv_addid);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        assignViews();
        // The list must exist before initChildren, which clears it and hands it to the adapter.
        childrenData = new ArrayList();
        memberId = SharedPreferencesUtils.getString(context, "memberId", "");
        toKen = SharedPreferencesUtils.getString(context, "toKen", "");
        // The adapter is created before initChildren because initChildren calls setData on it at
        // once. The reply itself is handled later in a callback.
        myIdManageAdapter = new MyIdManageAdapter(context);
        initChildren();
        //ListView适配器
        listView.setAdapter(myIdManageAdapter);
        //进入新增界面
        addId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转到增加一个账号ID
                Intent intent = new Intent(context, IncreaseIdActivity.class);
                intent.putExtra("type", type);
                startActivity(intent);
            }
        });
        //切换账号
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                //切换账号
                progressDialogUtils = new ProgressDialogUtils();
                progressDialogUtils.show(context, "切换账号中...");
                // position indexes childrenData because the adapter shows that same list, so a tap
                // on the third row switches to childrenData.get(2).
                ChildrenIDBean.DataBean dataBean = (ChildrenIDBean.DataBean) childrenData.get(position);
                changeChildren(dataBean.childId);
            }
        });
        //长按删除账号
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long id) {
                // Only the listener passed here unbinds. position is final so the handler can
                // still read it when the dialog button is pressed later.
                AlertDialogUtils.show(context, "确认取消关联的孩子账号？", "取消", "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ChildrenIDBean.DataBean dataBean = (ChildrenIDBean.DataBean) childrenData.get(position);
                        deleteChildren(dataBean.childId);
                    }
                });
                // Returning true consumes the long press, so the item click that switches accounts
                // does not also fire.
                return true;
            }
        });
    }

    /**
     * 切换账号
     */
    private void changeChildren(int childID) {
        // Every path through the callbacks below closes the progress dialog, the error path
        // included.
        OkHttpUtils
                .post()
                .url(URL_CHACHILDREN)
                .addParams("memberId", memberId)
                .addParams("toKen", toKen)
                .addParams("key", "mooc")
                .addParams("childId", childID + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        ProgressDialogUtils.dismiss();
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        Log.e("切换孩子号",response);
                        ChangeChildrenBean changeChildrenBean = null;
                        try {
                            // If parsing throws, the catch only closes the dialog; if the bean
                            // parsed and a later step throws, its message is also shown.
                            changeChildrenBean = GsonUtils.jsonTobean(response, ChangeChildrenBean.class);
                            if (changeChildrenBean.code == 1 ) {
                                //存SP
                                SharedPreferencesUtils.saveString(context,"appellation",changeChildrenBean.data.appellation+"");
                                SharedPreferencesUtils.saveString(context,"childName",changeChildrenBean.data.childName+"");
                                SharedPreferencesUtils.saveString(context,"childId",changeChildrenBean.data.childId+"");
                                SharedPreferencesUtils.saveString(context,"childAreaId",changeChildrenBean.data.areaId+"");
                                SharedPreferencesUtils.saveString(context,"phase",changeChildrenBean.data.phase+"");
                                // This event makes onEventAsync reload the list, so it reflects
                                // the newly chosen child.
                                EventBus.getDefault().post(new MsgBean("切换账号成功"));
                                ProgressDialogUtils.dismiss();
                            } else{
                                ProgressDialogUtils.dismiss();
                                // On "请登录" the login screen opens and all tracked activities
                                // finish; the message is still toasted afterwards.
                                if("请登录".equals(changeChildrenBean.message)){
                                    Intent intent = new Intent(context, LoginActivity.class);
                                    startActivity(intent);
                                    MyActivityManager.finishAll();
                                }
                                Toast.makeText(context, changeChildrenBean.message, Toast.LENGTH_SHORT).show();
                            }
                        }catch (Exception e) {
                            ProgressDialogUtils.dismiss();
                            if (changeChildrenBean != null) {
                                Toast.makeText(context, changeChildrenBean.message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    /**
     * 删除账号事件
     */
    private void deleteChildren(int childID) {
        // Unbinds a child. No dialog is involved, and success shows only as the reload that
        // onEventAsync triggers.
        OkHttpUtils
                .post()
                .url(URL_DELCHILDERN)
                .addParams("memberId", memberId)
                .addParams("toKen", toKen)
                .addParams("key", "mooc")
                .addParams("childId", childID + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        BaseBean baseBean = null;
                        try {
                            baseBean = GsonUtils.jsonTobean(response, BaseBean.class);
                            if (baseBean.code == 1) {
                                EventBus.getDefault().post(new MsgBean("删除账号成功"));
                            } else if (baseBean.code == 0 && "请登录".equals(baseBean.message)) {
                                Intent intent = new Intent(context, LoginActivity.class);
                                startActivity(intent);
                                MyActivityManager.finishAll();
                            }
                        } catch (Exception e) {
                            // The message shows only when parsing succeeded and a later step
                            // threw.
                            if (baseBean != null) {
                                Toast.makeText(context, baseBean.message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }


    //联网获取孩子list
    private void initChildren() {
        // Clearing the list and pushing it empty first blanks the rows while the request is out.
        // It also keeps a reload from appending onto old entries.
        childrenData.clear();
        myIdManageAdapter.setData(childrenData, type);
        OkHttpUtils
                .get()
                .url(URL_CHILDERN)
                .addParams("memberId", memberId)
                .addParams("toKen", toKen)
                .addParams("key", "mooc")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        Log.e("children", response);
                        ChildrenIDBean childrenIDBean = null;
                        try {
                            childrenIDBean = GsonUtils.jsonTobean(response, ChildrenIDBean.class);
                            // On code 1 the reply's children are appended, and the adapter is
                            // refreshed with the same list object.
                            if (childrenIDBean.code == 1 ) {
                                childrenData.addAll(childrenIDBean.data);
                                myIdManageAdapter.setData(childrenData, type);
                            } else if(childrenIDBean.code == 0 && "请登录".equals(childrenIDBean.message)){
                                Intent intent = new Intent(context, LoginActivity.class);
                                startActivity(intent);
                                MyActivityManager.finishAll();
                            }
                        } catch (Exception e) {
                            // Reached when parsing fails or a later step throws. Only a parsed
                            // code-0 reply refreshes the adapter; otherwise the list stays as it
                            // is.
                            if (childrenIDBean != null && childrenIDBean.code == 0 ) {
                                myIdManageAdapter.setData(childrenData, type);
                            }
                        }
                    }
                });
    }
}
