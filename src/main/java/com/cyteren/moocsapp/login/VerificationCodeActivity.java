/*
 * Shows the screen where the user enters the SMS code sent to the phone number passed in the
 * Intent, checks that code with the server, and then opens the password screen. initPage reads the
 * extras, wires the views and starts a 60-second countdown, during which resending is disabled.
 * The countdown works by posting runnable on handler; it posts itself again each second while
 * isCounting is true and countNum is above zero. Tapping the resend text calls regist(), which
 * asks the server to send a new code and restarts the countdown only when the reply code is 1. The
 * next button calls checkCode(); when the server accepts the code, the phone is saved under "name"
 * in shared preferences and SetPasswordActivity is started.
 */
package com.cyteren.moocsapp.login;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BaseActivity;
import com.cyteren.moocsapp.bean.BaseBean;
import com.cyteren.moocsapp.bean.PhoneBean;
import com.cyteren.moocsapp.index.aboutme.activity.SetPasswordActivity;
import com.cyteren.moocsapp.utils.GsonUtils;
import com.cyteren.moocsapp.utils.SharedPreferencesUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class VerificationCodeActivity extends BaseActivity {
    private Button nextBtn;
    private TextView promptTV;
    /**
     * Created when the activity is constructed, so runnable runs on that thread's looper and can
     * update resendTV.
     */
    private Handler handler = new Handler();
    /**
     * Gate for the countdown loop: when it is false, the next tick ends the loop instead of
     * posting itself again.
     */
    private boolean isCounting = false;
    /**
     * Seconds left before resending is allowed; set to 60 each time a countdown starts.
     */
    private int countNum = 0;
    private TextView resendTV;
    private EditText editText;
    private String URL_CHECKCODE = "http://203.0.113.10/WisdomMOOC/rest/register/checkCode.do";
    private String childId;
    private GoogleApiClient client;
    private Context context;
    public String phone;
    public String registCode;
    private Boolean isChildrenFirst;
    /**
     * One countdown tick. Starting from 60, the first tick is posted at once and shows 59, and
     * each later tick comes one second after the one before. The tick at about 59 s shows 0, and
     * the tick at 60 s finds countNum at 0. That tick restores the resend text and colour, enables
     * resendTV and clears isCounting, so a new countdown can start.
     */
    Runnable runnable = new Runnable() {
        public void run() {
            if (isCounting == false) {
                // Also drops any copy of the tick that is still queued, so no later tick runs.
                handler.removeCallbacks(runnable);
            } else {
                if (countNum > 0) {
                    countNum = --countNum;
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
    /**
     * Sent as the type parameter of the resend request; nothing in this class assigns it after
     * this.
     */
    private String type = "";

    @Override
    protected boolean setTopRightImgBtnVisiable() {
        return false;
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_verificationcode;
    }

    @Override
    protected String setOnTopTitle() {
        return "验证码";
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the flag makes a tick still queued on handler stop the loop instead of posting
        // itself again after the screen is gone.
        isCounting = false;
    }

    @Override
    protected void initPage() {
        context = getApplicationContext();
        registCode = getIntent().getStringExtra("registCode");
        phone = getIntent().getStringExtra("phone");
        promptTV = (TextView) findViewById(R.id.promptTV);
        nextBtn = (Button) findViewById(R.id.nextBtn);
        nextBtn.setOnClickListener(this);
        resendTV = (TextView) findViewById(R.id.resendTV);

        editText = (EditText) findViewById(R.id.editText);

        promptTV.setText(Html.fromHtml("您的手机<font color='#2dafb3'>" + phone + "</font>会收到一条含有6位数字验证码的短信"));
        // The resend link starts disabled and in white, and stays so until the countdown reaches
        // zero.
        resendTV.setEnabled(false);
        countNum = 60;
        resendTV.setTextColor(getResources().getColor(R.color.white));
        isCounting = true;
        handler.post(runnable);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button turns on at 6 or more characters, so 5 keeps it off and 6 turns it
                // on. Spaces count here, because trimming happens only in checkCode.
                if (s.length() < 6) {
                    nextBtn.setEnabled(false);
                } else {
                    nextBtn.setEnabled(true);
                }
            }
        });
        resendTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                regist();
            }
        });
    }

    private String URL_REGISTER = "http://203.0.113.10/WisdomMOOC/rest/sms/authCodeSms.do";

    private void regist() {
        OkHttpUtils.post().url(URL_REGISTER)
                .addParams("phone", phone)
                .addParams("key", "mooc")
                .addParams("type", type)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            PhoneBean phoneBean = GsonUtils.jsonTobean(response, PhoneBean.class);
                            // A reply code of 0 shows the server's message. A code of 1 starts a
                            // fresh countdown. Any other code does nothing, and a reply that fails
                            // to parse shows a toast.
                            if (phoneBean.code == 0) {
                                Toast.makeText(context, phoneBean.message, Toast.LENGTH_SHORT).show();
                            } else if (phoneBean.code == 1) {
                                // resendTV is clickable only after the last countdown has ended,
                                // so posting runnable here starts one new loop rather than a
                                // second one.
                                resendTV.setEnabled(false);
                                countNum = 60;
                                resendTV.setTextColor(getResources().getColor(R.color.white));
                                isCounting = true;
                                handler.post(runnable);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(context, "数据解析失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    protected void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.nextBtn:
                checkCode();
                break;
        }
    }

    private void checkCode() {
        // Surrounding spaces are trimmed. An empty result shows a toast and sends no request.
        final String code = editText.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            showToast("验证码不能为空!");
            return;
        }
        OkHttpUtils.post().url(URL_CHECKCODE)
                .addParams("phone", phone)
                .addParams("code", code)
                .addParams("key", "mooc")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String result, int id) {
                        try {
                            BaseBean baseBean = GsonUtils.jsonTobean(result, BaseBean.class);
                            if (baseBean.code == 1) {
                                Toast.makeText(context, "操作成功", Toast.LENGTH_SHORT).show();
                                // The phone is saved under "name" before the next screen opens, so
                                // it is stored even if that screen is left without setting a
                                // password.
                                SharedPreferencesUtils.saveString(context, "name", phone);
                                registCode();
                            } else {
                                Toast.makeText(context, baseBean.message, Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(context, "数据解析失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void registCode() {
        // This activity is not finished here, so going back from the password screen returns to
        // this code screen.
        Intent setPWD = new Intent(this,SetPasswordActivity.class);
        setPWD.putExtra("phone",phone);
        startActivity(setPWD);
    }


}
