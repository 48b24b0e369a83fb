/*
 * Screen that binds a parent's mobile number by asking the server to text a verification code.
 * Tapping the button reads the trimmed number, builds a spinner and calls regist, which checks the
 * number's format locally before posting it with type bind. The spinner shows in onBefore and
 * hides in onAfter around the request. A code 1 reply opens ChildCheckCodeActivity with the
 * returned code and phone; a code 0 reply only shows the server's message.
 */
package com.cyteren.moocsapp.login;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BaseActivity;
import com.cyteren.moocsapp.bean.PhoneBean;
import com.cyteren.moocsapp.utils.AppUtils;
import com.cyteren.moocsapp.utils.GsonUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 绑定家长手机号的activity
 */
public class BindParentActivity extends BaseActivity implements View.OnClickListener {

    private Button button;
    private Context context;
    private TextView textView;
    private EditText editText;
    private String URL_REGISTER = "http://203.0.113.10/WisdomMOOC/rest/sms/authCodeSms.do";
    private KProgressHUD hud;

    @Override
    protected int setLayout() {
        // Reuses the registration layout; assignViews hides its two extra text views and relabels
        // the button.
        return R.layout.activity_register;
    }

    @Override
    protected String setOnTopTitle() {
        return "手机号绑定";
    }

    @Override
    protected void initPage() {
        context = this;
        assignViews();
    }

    private void assignViews() {
        editText = (EditText) findViewById(R.id.editText);
        button = (Button) findViewById(R.id.button);
        textView = (TextView) findViewById(R.id.textView);
        // This second text view is only hidden, so it stays a local variable.
        TextView textView1 = (TextView) findViewById(R.id.text);
        textView.setVisibility(View.GONE);
        textView1.setVisibility(View.GONE);
        button.setText("确认绑定");
        button.setOnClickListener(this);
    }

    @Override
    protected void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.button:
                // Trimmed so spaces before or after the number do not fail the format check in
                // regist.
                String phone = editText.getText().toString().trim();
                //菊花进度条
                hud = KProgressHUD.create(context)
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                        .setLabel("Please wait")
                        .setCancellable(true);
                // A new cancellable spinner is built on each tap, but it is shown only when a
                // request starts, so an invalid number never displays it.
                regist(phone);
                break;
        }
    }

    /**
     * 根据手机号发送短信,获取验证码
     */
    private void regist(String phone) {
        // Requests are sent only for numbers that AppUtils.isMobileNO accepts; other input gets
        // the format warning in the else branch.
        if (AppUtils.isMobileNO(phone)) {
            OkHttpUtils
                    .post()
                    .url(URL_REGISTER)
                    .addParams("phone", phone)
                    .addParams("key", "mooc")
                    .addParams("type", "bind")
                    .build()
                    .execute(new StringCallback() {

                        @Override
                        public void onBefore(Request request, int id) {
                            super.onBefore(request, id);
                            // onBefore shows the spinner and onAfter dismisses it, so the spinner
                            // stays on screen only while the request is running.
                            hud.show();
                        }

                        @Override
                        public void onAfter(int id) {
                            super.onAfter(id);
                            //菊花进度条
                            hud.dismiss();
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Log.e("regist", response);
                            try {
                                PhoneBean phoneBean = GsonUtils.jsonTobean(response, PhoneBean.class);
                                // Any code other than 0 or 1 gets no toast and no navigation.
                                if (phoneBean.code == 0) {
                                    Toast.makeText(context, phoneBean.message, Toast.LENGTH_SHORT).show();
                                } else if (phoneBean.code == 1) {
                                    Toast.makeText(context, phoneBean.message, Toast.LENGTH_SHORT).show();
                                    // The server's code and phone go to the next screen as extras;
                                    // adding an empty string turns each value into a string, and a
                                    // null field becomes "null".
                                    Intent intent = new Intent(context, ChildCheckCodeActivity.class);
                                    //验证码
                                    intent.putExtra("registCode", phoneBean.data.code + "");
                                    //手机号
                                    intent.putExtra("phone", phoneBean.data.phone + "");
                                    startActivity(intent);
                                }
                            } catch (Exception e) {
                                // Catches parse failures and a missing data object, and shows the
                                // exception message.
                                e.printStackTrace();
                                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        } else {
            showToast("请输入正确的手机号码！");
            Toast.makeText(context, "请输入正确的手机号码！", Toast.LENGTH_SHORT).show();
        }
    }
}
