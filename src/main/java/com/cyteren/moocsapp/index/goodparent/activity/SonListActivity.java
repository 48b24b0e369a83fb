/*
 * Child picker for the bill screens. It requests the children bound to the stored memberId and
 * toKen and lists their names. A tap stores that child's id and name in SharedPreferences as the
 * current bill object, then returns RESULT_OK. A "请登录" reply sends the user to login and closes
 * all tracked activities. The add link opens AddSonActivity and closes this picker without setting
 * a result, so a waiting caller gets Android's default canceled result.
 */
package com.cyteren.moocsapp.index.goodparent.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BaseActivity;
import com.cyteren.moocsapp.bean.ChildrenIDBean;
import com.cyteren.moocsapp.global.MyActivityManager;
import com.cyteren.moocsapp.login.LoginActivity;
import com.cyteren.moocsapp.utils.GsonUtils;
import com.cyteren.moocsapp.utils.SharedPreferencesUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 选择孩子Activity
 */
public class SonListActivity extends BaseActivity {
    private ListView sonListView;

    private Context mContext;
    private TextView tvAddson;
    private String URL_CHILDERN = "http://203.0.113.10/WisdomMOOC/rest/member/getBindChildList.do";//获取孩子
    /**
     * Filled from the response in server order. Row positions in the ListView index straight into
     * this list.
     */
    private List<ChildrenIDBean.DataBean> childrenData = new ArrayList<>();

    @Override
    protected int setLayout() {
        return R.layout.activity_choiseson;
    }

    @Override
    protected String setOnTopTitle() {
        return "选择孩子";
    }

    @Override
    protected void initPage() {
        initView();
        initData();
    }

    private void initView() {
        sonListView = (ListView) findViewById(R.id.lv_sonlist);
        tvAddson = (TextView) findViewById(R.id.tv_addson);
    }

    private void initData() {
        // Set before the listeners and the request that use it; initChildren reads preferences
        // through it.
        mContext = this;
        tvAddson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, AddSonActivity.class));
                finish();
            }
        });
        // 选中的孩子存为当前账单对象
        sonListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // childId is turned into a string by concatenation with "", so it is stored as
                // text. The name is stored as is, under a separate key.
                SharedPreferencesUtils.saveString(mContext, "currentBillObjID", childrenData.get(position).childId + "");
                SharedPreferencesUtils.saveString(mContext, "currentBillObjName", childrenData.get(position).childName);
                setResult(RESULT_OK);
                finish();
            }
        });
        initChildren();
    }

    //联网获取孩子list
    private void initChildren() {
        OkHttpUtils
                .get()
                .url(URL_CHILDERN)
                .addParams("memberId", SharedPreferencesUtils.getString(mContext, "memberId", ""))
                .addParams("toKen", SharedPreferencesUtils.getString(mContext, "toKen", ""))
                .addParams("key", "mooc")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        ChildrenIDBean childrenIDBean = GsonUtils.jsonTobean(response, ChildrenIDBean.class);
                        // Only code 1 counts as success. Any other reply that is not the login
                        // message, or a null bean, leaves the list empty with no message.
                        if (childrenIDBean != null && childrenIDBean.code == 1) {
                            childrenData.addAll(childrenIDBean.data);
                            List<String> names = new ArrayList<>();
                            for (ChildrenIDBean.DataBean dataBean : childrenData) {
                                // Names are built in childrenData order so an adapter row and
                                // childrenData.get(position) refer to the same child.
                                names.add(dataBean.childName);
                            }
                            sonListView.setAdapter(new ArrayAdapter<String>(mContext, R.layout.simple_list_item, names));
                        } else if (childrenIDBean != null && "请登录".equals(childrenIDBean.message)) {
                            startActivity(new Intent(mContext, LoginActivity.class));
                            // Login is started before finishAll so the new screen stays open while
                            // this and the other tracked activities close.
                            MyActivityManager.finishAll();
                        }
                    }
                });
    }
}
