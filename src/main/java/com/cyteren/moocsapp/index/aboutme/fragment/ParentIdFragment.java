/*
 * Manages the parent accounts linked to the current member. The header shows the member's stored
 * photo and name, and the list holds linked accounts. A tap switches to that account, a long press
 * unlinks it after confirmation, and the add button opens IncreaseIdActivity. Switching and
 * unlinking post MsgBean events on EventBus, and onEventAsync reacts to those messages and to
 * 新增成功. It reloads memberId, toKen, photo and name from shared preferences, redraws the header and
 * reloads the list through initParent. State therefore flows through shared preferences and events
 * rather than direct calls.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BaseFragment;
import com.cyteren.moocsapp.bean.BaseBean;
import com.cyteren.moocsapp.bean.ChangeParentBean;
import com.cyteren.moocsapp.bean.IdManagerBean;
import com.cyteren.moocsapp.bean.MsgBean;
import com.cyteren.moocsapp.global.MyActivityManager;
import com.cyteren.moocsapp.index.aboutme.activity.IncreaseIdActivity;
import com.cyteren.moocsapp.index.aboutme.adapter.MyIdManageAdapter;
import com.cyteren.moocsapp.login.LoginActivity;
import com.cyteren.moocsapp.utils.AlertDialogUtils;
import com.cyteren.moocsapp.utils.GlideUtils;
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

/**
 * 我的id 下的家长ID
 */

public class ParentIdFragment extends BaseFragment {
    private LinearLayout llTop;
    private Context context;
    private ListView listView;
    private TextView addId;
    private TextView tvName;
    private TextView tvDetail;
    private ImageView ivRight;
    private MyIdManageAdapter myIdManageAdapter;
    private ProgressDialogUtils progressDialogUtils;
    private String URL_PARENT = "http://203.0.113.10/WisdomMOOC/rest/member/getLinkedMemberList.do";
    private String URL_DELPARENT = "http://203.0.113.10/WisdomMOOC/rest/member/cancelLink.do";
    private String URL_CHAPARENT = "http://203.0.113.10/WisdomMOOC/rest/member/changeAccount.do";
    /**
     * Sent both to IncreaseIdActivity and to the adapter, so both treat the entries as parent
     * accounts.
     */
    private String type = "parent";
    private String memberId;
    private String toKen;
    /**
     * Holds IdManagerBean.DataBean items in the same order the adapter shows, because tap handlers
     * read it by position.
     */
    private List parentData;
    private String ivMyPhoto;
    private String tvMyname;
    private CircleImageView ivMyPhoto1;

    /**
     * Runs on the main thread, so it can touch views directly. Messages other than the three
     * listed are only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAsync(MsgBean msg) {
        String message = msg.getMsg();
        Log.d("ParentIdFragment", message);
        // The three messages follow an add, an unlink or a switch. Each one can change the stored
        // identity or the linked list, so everything is re-read rather than patched.
        if (TextUtils.equals(message, "新增成功") || TextUtils.equals(message, "删除账号成功")||TextUtils.equals(message, "切换账号成功")) {
            memberId = SharedPreferencesUtils.getString(context, "memberId", "");
            toKen = SharedPreferencesUtils.getString(context, "toKen", "");
            ivMyPhoto = SharedPreferencesUtils.getString(context, "ivMyPhoto", "");
            tvMyname = SharedPreferencesUtils.getString(context, "tvMyname", "");
            GlideUtils.showCircleImage(Glide.with(context), context, ivMyPhoto, ivMyPhoto1);
            tvName.setText(tvMyname);
            // initParent uses the memberId and toKen refreshed just above, so after a switch the
            // list shows the new account's links.
            initParent();
        }

    }

    @Override
    public View initView(LayoutInflater inflater) {
        context = getContext();
        return inflater.inflate(R.layout.fragment_parentid, null);
    }

    private void assignViews() {
        listView = (ListView) view.findViewById(R.id.listview);
        addId = (TextView) view.findViewById(R.id.tv_addid);
        ivMyPhoto1 = (CircleImageView) view.findViewById(R.id.iv_userphoto);
        tvName = (TextView) view.findViewById(R.id.tv_name);
        tvDetail = (TextView) view.findViewById(R.id.tv_detail);
        ivRight = (ImageView) view.findViewById(R.id.iv_right_top);
        llTop = (LinearLayout) view.findViewById(R.id.ll_top);

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        assignViews();
        // ll_top is shown, making the header with photo, name and the add button visible in this
        // layout.
        llTop.setVisibility(View.VISIBLE);
        parentData = new ArrayList();
        memberId = SharedPreferencesUtils.getString(context, "memberId", "");
        toKen = SharedPreferencesUtils.getString(context, "toKen", "");
        ivMyPhoto = SharedPreferencesUtils.getString(context, "ivMyPhoto", "");
        tvMyname = SharedPreferencesUtils.getString(context, "tvMyname", "");
        GlideUtils.showCircleImage(Glide.with(context), context, ivMyPhoto, ivMyPhoto1);
        tvName.setText(tvMyname);
        myIdManageAdapter = new MyIdManageAdapter(context);
        // Called before setAdapter, but initParent passes data to myIdManageAdapter itself, so the
        // adapter only needs to exist here.
        initParent();
        listView.setAdapter(myIdManageAdapter);
        addId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, IncreaseIdActivity.class);
                intent.putExtra("type", type);
                startActivity(intent);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A new dialog helper is made for each tap. The field keeps the latest one, which
                // changeParent's callbacks dismiss.
                progressDialogUtils = new ProgressDialogUtils();
                progressDialogUtils.show(context, "切换账号中...");
                IdManagerBean.DataBean dataBean = (IdManagerBean.DataBean) parentData.get(i);
                changeParent(dataBean.id);
            }
        });
        // Returning true consumes the long press, so the tap handler, which would switch accounts,
        // does not also fire.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                AlertDialogUtils.show(context, "确认取消关联的家长账号？", "取消", "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is read when OK is pressed, not when the dialog opens.
                        IdManagerBean.DataBean dataBean = (IdManagerBean.DataBean) parentData.get(i);
                        deleteParent(dataBean.id);
                    }
                });
                return true;
            }
        });

    }

    /**
     * 切换账号
     */
    private void changeParent(int id) {
        // Posts memberId, toKen and the target id as toMemberId. The dialog shown by the tap is
        // dismissed on every path, including network and parse errors.
        OkHttpUtils.post().url(URL_CHAPARENT)
                .addParams("memberId", memberId)
                .addParams("toKen", toKen)
                .addParams("key", "mooc")
                .addParams("toMemberId", id + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        progressDialogUtils.dismiss();
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        ChangeParentBean changeParentBean = null;
                        try {
                            changeParentBean = GsonUtils.jsonTobean(response, ChangeParentBean.class);
                            if (changeParentBean.code == 1) {
                                // Only memberId, toKen and childId are written here. The photo and
                                // name keys that the event handler reads are left unchanged.
                                SharedPreferencesUtils.saveString(context, "memberId", changeParentBean.data.memberId + "");
                                SharedPreferencesUtils.saveString(context, "toKen", changeParentBean.data.token + "");
                                SharedPreferencesUtils.saveString(context, "childId", changeParentBean.data.childId + "");
                                // Posting after the new identity is saved lets onEventAsync reload
                                // header and list with it.
                                EventBus.getDefault().post(new MsgBean("切换账号成功"));
                                progressDialogUtils.dismiss();
                            } else {
                                progressDialogUtils.dismiss();
                                // A code of 0 with message 请登录 opens LoginActivity and calls
                                // MyActivityManager.finishAll. Any non-1 code also toasts the
                                // server message.
                                if (changeParentBean.code == 0) {
                                    if ("请登录".equals(changeParentBean.message)) {
                                        Intent intent = new Intent(context, LoginActivity.class);
                                        startActivity(intent);
                                        MyActivityManager.finishAll();
                                    }
                                }
                                Toast.makeText(context, changeParentBean.message, Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            // A parse failure or a missing data field ends here, with the
                            // exception text shown as a toast.
                            progressDialogUtils.dismiss();
                            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }


                    }
                });
    }

    /**
     * 删除家长账号
     */
    private void deleteParent(int id) {
        // Sends the account to unlink as beMemberId. On success nothing is removed locally; the
        // posted event makes onEventAsync refetch the whole list.
        OkHttpUtils.post().url(URL_DELPARENT)
                .addParams("memberId", memberId)
                .addParams("toKen", toKen)
                .addParams("key", "mooc")
                .addParams("beMemberId", id + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        BaseBean baseBean = null;
                        try {
                            baseBean = GsonUtils.jsonTobean(response, BaseBean.class);
                            if (baseBean.code == 1) {
                                EventBus.getDefault().post(new MsgBean("删除账号成功"));
                            } else if (baseBean.code == 0) {
                                // A code of 0 with message 请登录 opens LoginActivity and calls
                                // MyActivityManager.finishAll. Other codes and parse errors are
                                // ignored, with no toast.
                                if ("请登录".equals(baseBean.message)) {
                                    Intent intent = new Intent(context, LoginActivity.class);
                                    startActivity(intent);
                                    MyActivityManager.finishAll();
                                }
                            }

                        } catch (Exception e) {

                        }


                    }
                });
    }


    /**
     * 关联家长信息
     */
    private void initParent() {
        // Clearing and pushing the empty list first hides stale accounts while the request is
        // pending, and stops repeated calls from duplicating entries.
        parentData.clear();
        myIdManageAdapter.setData(parentData, type);
        OkHttpUtils.get().url(URL_PARENT).addParams("memberId", memberId).addParams("toKen", toKen).addParams("key", "mooc")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("parent", response);
                        IdManagerBean idManagerBean = null;
                        try {
                            idManagerBean = GsonUtils.jsonTobean(response, IdManagerBean.class);
                            if (idManagerBean.code == 1) {
                                // Entries are appended to the list cleared at the start of this
                                // method, so the list holds exactly the latest response.
                                parentData.addAll(idManagerBean.data);
                                myIdManageAdapter.setData(parentData, type);
                            } else if (idManagerBean.code == 0) {
                                if ("请登录".equals(idManagerBean.message)) {
                                    Intent intent = new Intent(context, LoginActivity.class);
                                    startActivity(intent);
                                    MyActivityManager.finishAll();
                                }
                            }
                        } catch (Exception e) {
                            // Reached only if parsing worked but a later step threw. With code 0
                            // the adapter is given the list again, which stays empty after the
                            // clear.
                            if (idManagerBean != null && idManagerBean.code == 0) {
                                myIdManageAdapter.setData(parentData, type);
                            }
                        }


                    }
                });
    }
}
