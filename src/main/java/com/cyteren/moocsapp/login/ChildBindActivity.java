/*
 * Screen that replaces a child account's default password with a new six-digit numeric one, typed
 * twice on a grid input. The first finished entry is kept in password1 and the grid is cleared for
 * confirmation. The second entry is compared with it, and only a match enables the submit button
 * and attaches its request listener. Submitting posts the MD5 hash of the password with the stored
 * childId; a code 1 reply goes on to BindParentActivity, while a mismatch restarts the two-step
 * entry.
 */
package com.cyteren.moocsapp.login;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jungly.gridpasswordview.GridPasswordView;
import com.jungly.gridpasswordview.PasswordType;
import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BaseActivity;
import com.cyteren.moocsapp.bean.BaseBean;
import com.cyteren.moocsapp.utils.GsonUtils;
import com.cyteren.moocsapp.utils.MD5Util;
import com.cyteren.moocsapp.utils.SharedPreferencesUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class ChildBindActivity extends BaseActivity {
    private boolean isForeget;
    private GridPasswordView passwordView;
    private TextView promptTV;
    private Context context;
    /**
     * Null means the first entry is still pending; the listener checks this to tell a first entry
     * from a confirmation.
     */
    private String password1;
    private String password2;
    private Button submitBtn;
    private String phone;
    private String memberId;
    private String toKen;
    private String childId;
    private String URL_DEFAULT = "http://203.0.113.10/WisdomMOOC/rest/member/" +
            "changeDefaultPassword.do";

    @Override
    protected int setLayout() {
        return R.layout.activity_setpassword;
    }

    @Override
    protected String setOnTopTitle() {
        return "修改默认密码";
    }

    @Override
    protected void initPage() {
        // The application context is used for the preference reads, the toasts and the next
        // screen's intent.
        context = getApplicationContext();
        phone = getIntent().getStringExtra("phone");
        memberId = SharedPreferencesUtils.getString(context, "memberId", "");
        toKen = SharedPreferencesUtils.getString(context, "toKen", "");
        childId = SharedPreferencesUtils.getString(context, "childId", "");
        submitBtn = (Button) findViewById(R.id.submitBtn);
        promptTV = (TextView) findViewById(R.id.promptTV);
        passwordView = (GridPasswordView) findViewById(R.id.passwordView);
        passwordView.setPasswordType(PasswordType.NUMBER);
        // Runs after layout so getWidth is measured; the height becomes a sixth of the width, e.g.
        // 600 px wide gives 100 px, one cell width for each of the six digits.
        passwordView.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) passwordView.getLayoutParams();
                layoutParams.height = (int) (passwordView.getWidth() / 6.0);
            }
        });
        // 第一次输入新密码,第二次确认
        passwordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onTextChanged(String psw) {
                // Deleting a digit during confirmation disables submit, so the confirmation must
                // be finished and matched again before it can be sent.
                if (password1 != null && psw.length() < 6) {
                    submitBtn.setEnabled(false);
                }
            }

            @Override
            public void onInputFinish(String psw) {
                // First finished entry: keep it and ask for confirmation, with submit visible but
                // disabled until the second entry matches.
                if (password1 == null) {
                    password1 = psw;
                    passwordView.clearPassword();
                    promptTV.setText("请再次确认");
                    submitBtn.setVisibility(View.VISIBLE);
                    submitBtn.setEnabled(false);
                } else {
                    password2 = psw;
                    if (password1.equals(password2)) {
                        submitBtn.setEnabled(true);
                        // The listener is attached only after a match and reads password1 when the
                        // button is tapped.
                        submitBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only the MD5 digest of password1 goes into the request, not the
                                // plain digits.
                                OkHttpUtils
                                        .post()
                                        .url(URL_DEFAULT)
                                        .addParams("key", "mooc")
                                        .addParams("childId", childId)
                                        .addParams("password", MD5Util.MD5(password1))
                                        .build()
                                        .execute(new StringCallback() {
                                            @Override
                                            public void onError(Call call, Exception e, int id) {
                                                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                                            }

                                            @Override
                                            public void onResponse(String response, int id) {
                                                try {
                                                    BaseBean baseBean = GsonUtils.jsonTobean(response, BaseBean.class);
                                                    // code 1 counts as success and opens
                                                    // BindParentActivity without finishing this screen;
                                                    // any other code shows the server's message.
                                                    if (baseBean.code == 1) {
                                                        Toast.makeText(context, "操作成功", Toast.LENGTH_SHORT).show();
                                                        // 跳转去绑定家长手机号
                                                        startActivity(new Intent(context,BindParentActivity.class));
                                                    } else {
                                                        Toast.makeText(context, baseBean.message, Toast.LENGTH_SHORT).show();
                                                    }
                                                } catch (Exception e) {
                                                    // Malformed JSON or an empty body ends here with a
                                                    // general failure toast.
                                                    e.printStackTrace();
                                                    Toast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });
                            }
                        });
                    } else {
                        // A mismatch clears both entries and hides submit, so entry restarts from
                        // the first password, not just the confirmation.
                        Toast.makeText(context, "两次密码不一致!", Toast.LENGTH_SHORT).show();
                        password1 = null;
                        password2 = null;
                        passwordView.clearPassword();
                        promptTV.setText("请输入6位数字密码");
                        submitBtn.setVisibility(View.GONE);
                    }
                }
            }
        });
    }
}
