/*
 * Runs the password-reset SMS step: the user enters a phone number, asks for a code, then submits
 * phone and code to be checked. getAuthCode posts the phone to the SMS endpoint with type
 * "passwordRetake" and starts a once-per-second countdown on the main-thread Handler that keeps
 * the code button disabled. checkAuth posts phone and code to the check endpoint. When the parsed
 * response code is 1, registCode opens SetPasswordActivity with the phone. The phone field is
 * shared by both requests and the next screen, and onDestroy stops the countdown.
 */
package com.cyteren.moocsapp.login;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BaseActivity;
import com.cyteren.moocsapp.bean.BaseBean;
import com.cyteren.moocsapp.index.aboutme.activity.SetPasswordActivity;
import com.cyteren.moocsapp.utils.GsonUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener{
    private Button fdpwdyzm, next;

    public String Code;
    private String phone, bindPhone;
    private EditText et_phone, et_yz;
    /**
     * Seconds left in the resend countdown; the runnable counts it down and re-enables the code
     * button when it reaches 0.
     */
    private int mCount = 0;
    private String URL_REGISTER = "http://203.0.113.1/WisdomMOOC/rest/sms/authCodeSms.do";
    private String URL_RECODE = "http://203.0.113.1/WisdomMOOC/rest/register/resetPwdCheckCode.do";
    private Handler mHandler = new Handler();
    /**
     * Each tick decrements first. Starting from 59, the button shows 58, 57 … 1, and the 59th
     * tick, about 59 seconds after the request, sees 0 and restores "获取验证码". While mCount stays
     * above 0, the runnable re-posts itself one second later.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            mCount--;
            if (mCount > 0) {
                fdpwdyzm.setText("重新获取(" + mCount + ")");
                 fdpwdyzm.setClickable(false);
                fdpwdyzm.setEnabled(false);
                mHandler.postDelayed(this, 1000);
            } else {
                fdpwdyzm.setText("获取验证码");//设置可以点击状体
                fdpwdyzm.setClickable(true);
                fdpwdyzm.setEnabled(true);
                mHandler.removeCallbacks(this);
            }
        }
    };


    @Override
    protected int setLayout() {
        return R.layout.activity_findpwd;
    }

    @Override
    protected String setOnTopTitle() {
        return "短信验证";
    }

    @Override
    protected void initPage() {
        initView();
        initData();
    }

    private void initView() {
        fdpwdyzm = (Button) findViewById(R.id.bt_fdpwyzm);
        fdpwdyzm.setOnClickListener(this);
        findViewById(R.id.bt_fdpwnext).setOnClickListener(this);
        next = (Button) findViewById(R.id.bt_fdpwnext);
        next.setOnClickListener(this);
        et_phone = (EditText) findViewById(R.id.et_findpw_phone);
        et_yz = (EditText) findViewById(R.id.et_findpw_yz);
    }

    private void initData() {
    }

    /**
     * Dispatches by view id: the code button requests an SMS code, and the next button checks the
     * entered code.
     */
    @Override
    protected void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.bt_fdpwyzm:
                getAuthCode();
                break;
            case R.id.bt_fdpwnext:
               checkAuth();
                break;
        }
    }

    /**
     * Reads phone and code fresh from the inputs on each press and stores the phone in the shared
     * field, so registCode forwards the number that was checked.
     */
    private void checkAuth() {
        phone = et_phone.getText().toString().trim();
        String code = et_yz.getText().toString().trim();
        OkHttpUtils
                .post()
                .url(URL_RECODE)
                .addParams("phone", phone)
                .addParams("code", code)
                .addParams("key", "mooc")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(ForgetPwdActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        BaseBean baseBean;
                        try {
                            // A body that fails to parse, or that parses to null, throws here and
                            // falls to the catch, which shows "操作失败".
                            baseBean = GsonUtils.jsonTobean(response, BaseBean.class);
                            // Only code 1 moves on; any other code shows the server's message text
                            // and logs it.
                            if (baseBean.code == 1) {
                                registCode();
                                Toast.makeText(ForgetPwdActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(ForgetPwdActivity.this, baseBean.message, Toast.LENGTH_SHORT).show();
                                Log.e("--------", baseBean.message);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(ForgetPwdActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });


    }

    private void getAuthCode() {
        phone = et_phone.getText().toString().trim();
        OkHttpUtils
                .post()
                .url(URL_REGISTER)
                .addParams("phone", phone)
                .addParams("key", "mooc")
                .addParams("type", "passwordRetake")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(ForgetPwdActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                    }
                });


        // The countdown starts as soon as the request is queued, whatever the server later
        // answers; the first tick runs after one second.
        mCount = 59;
        mHandler.postDelayed(runnable, 1000);
    }

    /**
     * Passes the phone last read from the input and an isForeget flag set to true to the password
     * screen.
     */
    private void registCode() {
        Intent setPWD = new Intent(this, SetPasswordActivity.class);
        setPWD.putExtra("phone", phone);
        setPWD.putExtra("isForeget", true);
        startActivity(setPWD);
    }

    @Override
    protected void onDestroy() {
        // Removing the pending tick keeps the runnable from touching the button after the activity
        // is gone.
        mHandler.removeCallbacks(runnable);
        super.onDestroy();
    }
}
