/*
 * Binds a child account to a phone number by checking a 6-digit SMS code, then either logs the
 * user in or sends them on to profile editing. initPage reads the phone and childId, wires the
 * views and starts no network work. A text watcher unlocks the submit button, and the submit
 * button posts the code, phone, childId and chosen title to the bind endpoint. The resend label
 * runs a 60-second countdown on a shared Handler and Runnable, gated by isCounting and countNum. A
 * drop-down pop-up fills the title field that checkBindCode sends.
 */
package com.cyteren.moocsapp.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BaseActivity;
import com.cyteren.moocsapp.bean.ChildBindBean;
import com.cyteren.moocsapp.index.IndexActivity;
import com.cyteren.moocsapp.utils.AppUtils;
import com.cyteren.moocsapp.utils.GsonUtils;
import com.cyteren.moocsapp.utils.SharedPreferencesUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class ChildCheckCodeActivity extends BaseActivity implements View.OnClickListener {
    private Context context;
    private EditText editText;
    private GoogleApiClient client;
    /**
     * Anchor view that the title pop-up drops down beneath.
     */
    private View baseView;

    //倒计时计数器
    private Handler handler = new Handler();
    private TextView promptTV, chengweiET;
    private TextView resendTV;
    /**
     * Shared by the resend click, the countdown runnable and onDestroy; the runnable reposts
     * itself only while this is true.
     */
    private boolean isCounting = false;
    private int countNum = 0;
    private Button nextBtn;
    /**
     * Both come from the launching Intent in initPage. phone is sent in the bind request and saved
     * as the login name.
     */
    public String phone, registCode;
    /**
     * appellation is re-read from the title field each time the bind request is sent, so the
     * pop-up's choice reaches the server through that field. childId comes from shared
     * preferences.
     */
    private String appellation, childId; //孩子的关系和childId

    private String URL_CHECKCODE = "http://203.0.113.10/WisdomMOOC/rest/register/checkCode.do";
    private String URL_BIND = "http://203.0.113.10/WisdomMOOC/rest/register/bindCheckCode.do";

    /**
     * Counts down once per second by reposting itself. Starting from 60, the first run shows 59
     * and the 60th shows 0. The next run finds 0, restores the resend label and colour, re-enables
     * it and clears isCounting.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {

            // When the flag was cleared elsewhere, the runnable stops and drops any pending post
            // instead of ticking.
            if (isCounting == false) {
                handler.removeCallbacks(runnable);
            } else {
                //判断计数器的值
                if (countNum > 0) {
                    countNum--;
                    resendTV.setText("(" + countNum + "s)后重新发送");
                    handler.postDelayed(runnable, 1000);
                } else {
                    resendTV.setText("重新发送验证码");
                    resendTV.setTextColor(getResources().getColor(R.color.appthemecolor));
                    resendTV.setEnabled(true);
                    isCounting = false;
                }
            }
        }
    };

    @Override
    protected int setLayout() {
        return R.layout.activity_checkcode;
    }

    @Override
    protected void onDestroy() {
        // Clearing the flag and removing pending posts stops the runnable from updating views
        // after the activity is gone.
        isCounting = false;
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    @Override
    protected String setOnTopTitle() {
        return "验证码";
    }

    @Override
    protected void initPage() {
        // Uses the application context, so the toasts, preferences and Intents here do not hold
        // this activity.
        context = this.getApplicationContext();
        registCode = getIntent().getStringExtra("registCode");
        childId = SharedPreferencesUtils.getString(context,"childId","");
        phone = getIntent().getStringExtra("phone");
        promptTV = (TextView) findViewById(R.id.promptTV);
        chengweiET = (TextView) findViewById(R.id.et_chengwei);
        nextBtn = (Button) findViewById(R.id.nextBtn);
        nextBtn.setOnClickListener(this);
        chengweiET.setOnClickListener(this);
        resendTV = (TextView) findViewById(R.id.resendTV);
        editText = (EditText) findViewById(R.id.editText);
        baseView = findViewById(R.id.view);
        // The prompt embeds the phone number in coloured HTML, so the number must be in the Intent
        // before this runs.
        promptTV.setText(Html.fromHtml("您的手机<font color='#2dafb3'>" + phone + "</font>会收到一条含有6位数字验证码的短信"));

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps submit disabled until at least six characters are entered. Five characters
                // leave it disabled; six or more enable it.
                if (s.length() < 6) {
                    nextBtn.setEnabled(false);
                } else {
                    nextBtn.setEnabled(true);
                }
            }
        });

        // Disables the label, sets the count to 60 and posts the runnable at once, so the
        // countdown shows 59 right away. Nothing here sends a request.
        resendTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resendTV.setEnabled(false);
                countNum = 60;
                resendTV.setTextColor(getResources().getColor(R.color.white));
                isCounting = true;
                handler.post(runnable);
            }
        });

    }

    @Override
    protected void onClickEvent(View v) {
        // Runs for the title field and the submit button, which initPage registers with this
        // activity as listener.
        switch (v.getId()) {
            case R.id.et_chengwei:
                chengweiET.setTextColor(context.getResources().getColor(R.color.appthemecolor));
                showListViewPopWindow(1);
                break;
            case R.id.nextBtn://进行绑定
                checkBindCode();
                break;
            default:
                break;
        }
    }

    /**
     * 执行绑定
     */
    private void checkBindCode() {
        // The trimmed code is checked only for emptiness here. The six-character rule is enforced
        // just by the button's enabled state.
        String code = editText.getText().toString().trim();
        appellation = chengweiET.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            showToast("验证码不能为空!");
            return;
        }
        // Posts the phone, code, fixed key, stored childId and title as form parameters. The
        // callback then branches on the numeric code in the parsed reply.
        OkHttpUtils.post().url(URL_BIND)
                .addParams("phone", phone)
                .addParams("code", code)
                .addParams("key", "mooc")
                .addParams("childId", childId)
                .addParams("appellation", appellation)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Network failures only show the exception message; no state is saved.
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                // 响应中含有toKen, 不记录内容
                Log.e("json---", "response received");
                // A parse failure, or any exception while reading the reply's data object, lands
                // in the catch and shows a generic failure toast.
                try {
                    ChildBindBean baseBean = GsonUtils.jsonTobean(response, ChildBindBean.class);
                    // Code 1 saves the login fields, marks the user as not a visitor and opens the
                    // index screen.
                    if (baseBean.code == 1) { // 绑定成功
                        Toast.makeText(context, "操作成功", Toast.LENGTH_SHORT).show();
                        SharedPreferencesUtils.saveString(context, "name", phone);
                        SharedPreferencesUtils.saveString(context, "memberId", baseBean.data.memberId + "");
                        SharedPreferencesUtils.saveString(context, "toKen", baseBean.data.toKen + "");
                        SharedPreferencesUtils.saveString(context, "childId", baseBean.data.childId + "");
                        SharedPreferencesUtils.saveBoolean(context, "isVisitor", false);
                        startActivity(new Intent(context, IndexActivity.class));
                    } else if (baseBean.code == 2) { // 保存信息后跳转到编辑信息页面
                        SharedPreferencesUtils.saveString(context, "name", phone);
                        SharedPreferencesUtils.saveString(context, "memberId", baseBean.data.memberId + "");
                        SharedPreferencesUtils.saveString(context, "toKen", baseBean.data.toKen + "");
                        SharedPreferencesUtils.saveString(context, "childId", baseBean.data.childId + "");
                        registCode();
                    } else { // 绑定失败
                        Toast.makeText(context, baseBean.message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, "绑定失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //跳转到编辑信息页面
    private void registCode() {
        // Tells the edit screen it arrived from parent binding and passes the phone number along.
        Intent setPWD = new Intent(context, EditInfoActivity.class);
        setPWD.putExtra("isBindParent", true);
        setPWD.putExtra("phone", phone);
        startActivity(setPWD);
    }

    /**
     * 弹出列表的popuwindow
     *
     * @param type 列表类型, 1为孩子的称谓
     */
    public void showListViewPopWindow(final int type) {
        View convertView = View.inflate(context, R.layout.popuwindow_listview, null);
        ListView listView = (ListView) convertView.findViewById(R.id.listview);
        // 设置背景图片, 可以实现边框的效果
        listView.setBackgroundResource(R.drawable.popupwindow_shape);

        listView.setPadding(1, 1, 1, 1);
        listView.setVerticalScrollBarEnabled(false);

        listView.setAdapter(new ArrayAdapter<String>(context, R.layout.simple_list_item,
                getListData(type)));
        // The pop-up is one third of the screen width, so a 1080-pixel-wide screen gives 360
        // pixels. It is created focusable.
        int width = AppUtils.getScreenWidth(context);
        final PopupWindow popupWindow = new PopupWindow(convertView,
                width / 3, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置动画
        popupWindow.setAnimationStyle(R.style.MyPopupWindowStyle2);
        // 设置背景
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        // Shown before the item listener is attached. The listener is still set within this same
        // call, before any tap can be handled.
        popupWindow.showAsDropDown(baseView, 0, 0);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long id) {
                // Positions 0 to 5 map to the same labels that getListData lists at those indexes.
                // Any other position gets the last label, so a tap on row 3 writes the fourth
                // label into the field.
                if (type == 1) {
                    chengweiET.setText(getListData(type).get(position));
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
                    chengweiET.setText(appellation);
                }
                // Every item tap dismisses the pop-up, including for types other than 1.
                popupWindow.dismiss();
            }
        });
    }

    public List<String> getListData(int type) {
        // Builds a new list on each call. Only type 1 has entries, so any other type gives an
        // empty list and an empty pop-up.
        ArrayList<String> list = new ArrayList<String>();
        switch (type) {
            case 1:
                // 孩子的称谓
                list.add("爸爸");
                list.add("妈妈");
                list.add("爷爷");
                list.add("奶奶");
                list.add("外公");
                list.add("外婆");
                list.add("其他监护人");
                break;
        }
        return list;
    }
}
