/*
 * First step of registration: the user types a phone number and taps the button, and the number is
 * checked locally and then posted to the SMS endpoint. On a success code the activity opens
 * VerificationCodeActivity and passes it the code and phone number from the response as string
 * extras. Any other outcome shows a toast. BaseActivity drives the screen through setLayout,
 * setOnTopTitle, initPage and onClickEvent.
 */
package com.cyteren.moocsapp.login;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BaseActivity;
import com.cyteren.moocsapp.bean.PhoneBean;
import com.cyteren.moocsapp.utils.AppUtils;
import com.cyteren.moocsapp.utils.GsonUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 注册:输入手机号,获取验证码
 */
public class RegisterActivity extends BaseActivity {

    private Context context;
    private EditText editText;
    private String URL_REGISTER = "http://203.0.113.10/WisdomMOOC/rest/sms/authCodeSms.do";

    @Override
    protected int setLayout() {
        return R.layout.activity_register;
    }

    @Override
    protected String setOnTopTitle() {
        return "注册";
    }

    @Override
    protected void initPage() {
        // Kept so that the anonymous network callback below can build toasts and intents with this
        // activity.
        context = this;
        editText = (EditText) findViewById(R.id.editText);
        Button button = (Button) findViewById(R.id.button);
        button.setOnClickListener(this);
    }

    @Override
    protected void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.button:
                // Trimmed so that spaces around the number don't fail the 11-digit check.
                regist(editText.getText().toString().trim());
                break;
        }
    }

    /**
     * 根据手机号发送短信,获取验证码
     */
    private void regist(String phone) {
        // Rejects the number before any request is sent, for example a 10-digit number or one
        // starting "12".
        if (!AppUtils.isMobileNO(phone)) {
            showToast("请输入正确的手机号码！");
            return;
        }
        // Posts the phone number with a fixed key and type "register" as form fields.
        OkHttpUtils
                .post()
                .url(URL_REGISTER)
                .addParams("phone", phone)
                .addParams("key", "mooc")
                .addParams("type", "register")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A transport failure shows the exception's own message rather than a
                        // fixed text.
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            PhoneBean phoneBean = GsonUtils.jsonTobean(response, PhoneBean.class);
                            // Only code 1 counts as success; any other code shows the server's
                            // message.
                            if (phoneBean.code == 1) {
                                Intent intent = new Intent(context, VerificationCodeActivity.class);
                                //验证码
                                intent.putExtra("registCode", phoneBean.data.code + "");
                                //手机号
                                intent.putExtra("phone", phoneBean.data.phone + "");
                                startActivity(intent);
                            } else {
                                Toast.makeText(context, phoneBean.message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(context, "获取验证码失败，请重试！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
