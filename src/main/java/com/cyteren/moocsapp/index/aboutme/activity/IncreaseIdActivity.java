/*
 * Links another account to the logged-in member. In "parent" mode it links an account by phone and
 * password. In "children" mode it binds an account by number and password, together with a chosen
 * appellation. initPage runs initView and then initData, which reads the intent's "type" and the
 * stored memberId and toKen, adapts the layout and wires the three click handlers. The button
 * dispatches to initParent or initChildren, each of which posts a form and reads a BaseBean reply:
 * code 1 posts a MsgBean on EventBus and closes the screen, code 0 shows feedback matched to the
 * server message, and "请登录" restarts at LoginActivity. The appellation field is written by the
 * popup picker and read by initChildren.
 */
package com.cyteren.moocsapp.index.aboutme.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BaseActivity;
import com.cyteren.moocsapp.bean.BaseBean;
import com.cyteren.moocsapp.bean.MsgBean;
import com.cyteren.moocsapp.global.MyActivityManager;
import com.cyteren.moocsapp.login.ForgetPwdActivity;
import com.cyteren.moocsapp.login.LoginActivity;
import com.cyteren.moocsapp.login.RegisterActivity;
import com.cyteren.moocsapp.utils.AlertDialogUtils;
import com.cyteren.moocsapp.utils.AppUtils;
import com.cyteren.moocsapp.utils.GsonUtils;
import com.cyteren.moocsapp.utils.MD5Util;
import com.cyteren.moocsapp.utils.SharedPreferencesUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class IncreaseIdActivity extends BaseActivity {

    private Context context;
    private EditText etName;
    private EditText etPsw;
    private LinearLayout llExplain;
    private TextView tvForget;
    private Button btIncrease;
    private String type;
    private String memberId;
    private String toKen;
    private LinearLayout llChengwei;
    private TextView chengweiET;
    private View baseView;
    /**
     * Matches the first entry of getListData(1), so a child bind made without opening the picker
     * still sends a valid appellation.
     */
    private String appellation="爸爸";
    private String URL_INCREASE = "http://203.0.113.10/WisdomMOOC/rest/member/link.do";
    private String URL_INCHILD = "http://203.0.113.10/WisdomMOOC/rest/member/bindChild.do";
    /**
     * Written only by initParent; initChildren reads a local variable of the same name instead.
     */
    private String passwowrd;

    @Override
    protected int setLayout() {
        return R.layout.activity_increaseid;
    }

    @Override
    protected String setOnTopTitle() {
        return "新增账号";
    }

    @Override
    protected void initPage() {

        // Order matters: initData uses context and the views, and initView is what assigns them.
        initView();
        initData();
    }

    private void initView() {
        context = this;
        etName = (EditText) findViewById(R.id.loginnameET);
        etPsw = (EditText) findViewById(R.id.logincodeET);
        llExplain = (LinearLayout) findViewById(R.id.ll_explain);
        tvForget = (TextView) findViewById(R.id.forgetTV);
        btIncrease = (Button) findViewById(R.id.loginBtn);
        llChengwei = (LinearLayout) findViewById(R.id.ll_chengwei);
        chengweiET = (TextView) findViewById(R.id.et_chengwei);
        baseView = findViewById(R.id.view);
    }

    private void initData() {
        type = getIntent().getStringExtra("type");
        // Both values default to an empty string when nothing is stored, and the requests then
        // send them as empty parameters.
        memberId = SharedPreferencesUtils.getString(context, "memberId", "");
        toKen = SharedPreferencesUtils.getString(context, "toKen", "");
        // Only "parent" changes the layout, and it hides the appellation row because the parent
        // request never sends an appellation; any other value, null included, keeps the layout's
        // default views.
        if ("parent".equals(type)) {
            llExplain.setVisibility(View.VISIBLE);
            etName.setHint("手机号");
            tvForget.setVisibility(View.VISIBLE);
            llChengwei.setVisibility(View.GONE);
        }

        btIncrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A type other than "parent" or "children" leaves the button without any effect.
                if ("parent".equals(type)) {
                    initParent();
                } else if ("children".equals(type)) {
                    initChildren();
                }
            }
        });
        chengweiET.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showListViewPopWindow(1);
            }
        });
        tvForget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The flag is written before ForgetPwdActivity starts, so it is already in
                // preferences when that screen reads its state.
                SharedPreferencesUtils.saveBoolean(context,"isFromIdForeget",true);
                Intent forgetIntent = new  Intent(IncreaseIdActivity.this,ForgetPwdActivity.class);
                startActivity(forgetIntent);
            }
        });
    }

    private void initChildren() {
        String number = etName.getText().toString().trim();
        final String passwowrd = etPsw.getText().toString().trim();

        // The password goes out only after passing through MD5Util.MD5, next to the fixed key
        // "mooc" and an empty url.
        OkHttpUtils.post().url(URL_INCHILD).addParams("memberId", memberId)
                .addParams("toKen", toKen)
                .addParams("key", "mooc")
                .addParams("number", number)
                .addParams("password", MD5Util.MD5(passwowrd))
                .addParams("appellation", appellation)
                .addParams("url", "")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On a transport failure the screen stays open with the typed values, so the user
                // can simply tap again.
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("children", response);
                // Declared outside the try so the catch can tell whether parsing produced a bean:
                // null means the parse failed, non-null means a later step threw.
                BaseBean baseBean = null;
                try {
                    baseBean = GsonUtils.jsonTobean(response, BaseBean.class);
                    // Codes other than 1 and 0 fall through and show nothing.
                    if (baseBean.code == 1) {
                        EventBus.getDefault().post(new MsgBean("新增成功"));
                        finish();
                    } else if (baseBean.code == 0) {
                        // Messages are compared verbatim; a code-0 reply with any other text shows
                        // no toast.
                        if ("用户或密码不正确".equals(baseBean.message)) {
                            Toast.makeText(context, "用户或密码不正确", Toast.LENGTH_SHORT).show();

                        } else if ("已绑定".equals(baseBean.message)) {
                            Toast.makeText(context, "已绑定", Toast.LENGTH_SHORT).show();
                        }
                        // A separate if rather than else-if; LoginActivity is started before
                        // MyActivityManager.finishAll() runs.
                        if ("请登录".equals(baseBean.message)) {
                            Intent intent = new Intent(context, LoginActivity.class);
                            startActivity(intent);
                            MyActivityManager.finishAll();
                        }
                    }

                } catch (Exception e) {
                    // Example: if jsonTobean throws, or returns null so that reading baseBean.code
                    // throws, baseBean is still null and "数据解析失败" is shown.
                    if (baseBean != null) {
                        Toast.makeText(context, baseBean.message, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "数据解析失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }


    private void initParent() {
        String phone = etName.getText().toString().trim();
        // Unlike initChildren, this stores the trimmed password in the field.
        passwowrd = etPsw.getText().toString().trim();

        // The parent request identifies the account by "phone" and sends neither appellation nor
        // url.
        OkHttpUtils.post().url(URL_INCREASE).addParams("phone", phone).
                addParams("password", MD5Util.MD5(passwowrd))
                .addParams("key", "mooc")
                .addParams("memberId", memberId).addParams("toKen", toKen)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(IncreaseIdActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                BaseBean baseBean = null;
                try {
                    baseBean = GsonUtils.jsonTobean(response, BaseBean.class);
                    if (baseBean.code == 1) {
                        EventBus.getDefault().post(new MsgBean("新增成功"));
                        finish();
                    } else if (baseBean.code == 0) {
                        // "账号不存在" both opens a dialog offering registration and shows a toast; the
                        // dialog's register button sets isFromIdManage before opening
                        // RegisterActivity.
                        if ("账号不存在".equals(baseBean.message)) {
                            AlertDialogUtils.show(context, "手机号还未注册，现在去注册？", "下次吧", "马上注册", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(IncreaseIdActivity.this, RegisterActivity.class);
                                    SharedPreferencesUtils.saveBoolean(context,"isFromIdManage",true);
                                    startActivity(intent);
                                }
                            });
                            Toast.makeText(context, "账号不存在", Toast.LENGTH_SHORT).show();
                        } else if ("密码错误".equals(baseBean.message)) {
                            Toast.makeText(context, "密码错误", Toast.LENGTH_SHORT).show();
                        } else if ("已绑定".equals(baseBean.message)) {
                            Toast.makeText(context, "已绑定", Toast.LENGTH_SHORT).show();
                        }
                        if ("请登录".equals(baseBean.message)) {
                            Intent intent = new Intent(context, LoginActivity.class);
                            startActivity(intent);
                            MyActivityManager.finishAll();
                        }
                    }

                } catch (Exception e) {
                    if (baseBean != null) {
                        Toast.makeText(context, baseBean.message, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "数据解析失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * 弹出称谓选择列表
     *
     * @param type
     */
    public void showListViewPopWindow(final int type) {
        // The ListView gets its own rounded background and a 1px padding so the list items sit
        // inside the shape.
        View contentView = View.inflate(context, R.layout.popuwindow_listview, null);
        ListView listView = (ListView) contentView.findViewById(R.id.listview);
        listView.setBackgroundResource(R.drawable.popupwindow_shape);
        listView.setPadding(1, 1, 1, 1);
        listView.setVerticalScrollBarEnabled(false);
        listView.setAdapter(new ArrayAdapter(context, R.layout.simple_list_item, getListData(type)));
        // The popup is one third of the screen width; on a 1080px-wide screen it is 360px wide,
        // with its height wrapping the rows.
        int width = (AppUtils.getScreenWidth(context) / 3) ;
        // The fourth argument makes the popup focusable, so it takes key and touch input while
        // open.
        final PopupWindow popupWindow = new PopupWindow(contentView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popupWindow.setAnimationStyle(R.style.MyPopupWindowStyle2);
        //显示在指定控件的下方
        ColorDrawable colordrawable = new ColorDrawable(0xb0000000);
        popupWindow.setBackgroundDrawable(colordrawable);
        popupWindow.showAsDropDown(baseView, 0, 0);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Only type 1, the appellation list, updates state; the popup still closes for any
                // type.
                if (type == 1) {
                    chengweiET.setText(getListData(type).get(position));

                    // The mapping repeats the order in getListData(1); position 6, or any higher
                    // position, maps to "其他监护人".
                    if (position == 0) {
                        appellation = "爸爸";
                    } else if (position == 1) {
                        appellation = "妈妈";
                    } else if (position == 2) {
                        appellation = "爷爷";
                    } else if (position == 3) {
                        appellation = "奶奶";
                    } else if (position == 4) {
                        appellation = "外公";
                    } else if (position == 5) {
                        appellation = "外婆";
                    } else {
                        appellation = "其他监护人";
                    }
                    // Overwrites the text set above with the mapped value, which is the same
                    // string for positions 0–6.
                    chengweiET.setText(appellation);
                }

                // Dismissed after every tap, so each choice needs the popup to be opened again.
                popupWindow.dismiss();
            }
        });

    }

    //查询ListView的数据
    public List<String> getListData(int type) {
        List<String> data = new ArrayList();
        // Any type other than 1 returns an empty list, and the popup then shows no rows.
        switch (type) {
            case 1:
                data.add("爸爸");
                data.add("妈妈");
                data.add("爷爷");
                data.add("奶奶");
                data.add("外公");
                data.add("外婆");
                data.add("其他监护人");
                break;
        }
        return data;
    }

}
