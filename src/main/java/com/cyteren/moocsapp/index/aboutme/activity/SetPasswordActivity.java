/*
 * Takes a numeric password twice on a grid input and, once both entries match, submits it either
 * as a password reset or as a new registration, chosen by the isForeget extra. Progress is tracked
 * in password1 and password2: password1 null means the first entry is pending, and non-null means
 * the next completed entry is the confirmation. The submit button's click handler is attached only
 * after a match and uses isForeget, phone and isFromIdManage as read in initPage. Each network
 * reply then updates SharedPreferences and opens the next screen: account management, login or
 * profile editing.
 */
package com.cyteren.moocsapp.index.aboutme.activity;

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
import com.cyteren.moocsapp.bean.RegisterBean;
import com.cyteren.moocsapp.login.EditInfoActivity;
import com.cyteren.moocsapp.login.LoginActivity;
import com.cyteren.moocsapp.utils.GsonUtils;
import com.cyteren.moocsapp.utils.MD5Util;
import com.cyteren.moocsapp.utils.SharedPreferencesUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class SetPasswordActivity extends BaseActivity{
    /**
     * Null until the first full entry; onInputFinish uses its null-ness to tell a first entry from
     * a confirmation, and a mismatch sets it back to null.
     */
    private String password1;   //设置的密码1
    private String password2;   //确认的密码2

    private GridPasswordView passwordView;
    private Button submitBtn;
    private TextView promptTV;          // 设置密码或者重入密码提示

    /**
     * Read from the "isForeget" extra; true sends the reset request on submit, false the
     * registration request.
     */
    private boolean isForeget;          //是否是修改密码,true就代表是修改密码
    private String phone;               // 手机号
    /**
     * Read from SharedPreferences rather than the Intent; when true, the registration reply leaves
     * the stored memberId, toKen and password untouched.
     */
    private Boolean isFromIdManage;     //是否来自账号管理
    private String memberId;
    private String toKen;
    private String childId;
    private Context context;            //上下文

    private String URL_SETPASSWORD="http://203.0.113.10/WisdomMOOC/rest/register/submit.do";// 新用户注册提交接口
    private String URL_RETPASSWORD="http://203.0.113.10/WisdomMOOC/rest/member/resetPassword.do";// 重置登录密码


    @Override
    protected int setLayout() {
        return R.layout.activity_setpassword;
    }

    @Override
    protected String setOnTopTitle() {
        return "设置登录密码";
    }

    @Override
    protected boolean setTopRightImgBtnVisiable() {
        return false;
    }

    @Override
    protected void initPage() {

        context = getApplicationContext();

        phone = getIntent().getStringExtra("phone");
        isForeget=getIntent().getBooleanExtra("isForeget",false);
        //获取当前是否来自账号管理
        isFromIdManage = SharedPreferencesUtils.getBoolean(context,"isFromIdManage",false);
        memberId=SharedPreferencesUtils.getString(context,"memberId",""); //获取用户id
        toKen=SharedPreferencesUtils.getString(context,"toKen","");  //获取用户的token
        childId=SharedPreferencesUtils.getString(context,"childId","");   //获取选中的孩子id


        submitBtn=(Button)findViewById(R.id.submitBtn);
        promptTV=(TextView)findViewById(R.id.promptTV);
        passwordView = (GridPasswordView) findViewById(R.id.passwordView);
        passwordView.setPasswordType(PasswordType.NUMBER);
        // Runs after layout so getWidth returns the real width; read directly in initPage it would
        // still be 0. Height is width/6, e.g. 900 px wide gives 150 px, which makes each of six
        // cells square for the 6-digit prompt.
        passwordView.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams textParams = (LinearLayout.LayoutParams) passwordView.getLayoutParams();
                textParams.height = (int) (passwordView.getWidth()/6.0);
                passwordView.setLayoutParams(textParams);
            }
        });
        passwordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onTextChanged(String psw) {
                // Only during confirmation: deleting back below six characters disables a button a
                // match had enabled, so a partial confirmation cannot be submitted through it.
                if(password1 != null && psw.length() < 6){
                    submitBtn.setEnabled(false);
                }
            }

            @Override
            public void onInputFinish(String psw) {
                // First completed entry: keep it, clear the grid for re-entry, and show the submit
                // button still disabled.
                if(password1 == null){
                    password1 = psw;
                    passwordView.clearPassword();
                    promptTV.setText("请再次确认");
                    submitBtn.setVisibility(View.VISIBLE);
                    submitBtn.setEnabled(false);
                }else{
                    password2 = psw;
                    // A match enables submit and installs its click handler; each later matching
                    // confirmation installs a new handler that replaces the earlier one.
                    if(password1.equals(password2)){
                        submitBtn.setEnabled(true);
                        submitBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // isForeget picks the endpoint and how the reply is handled; both
                                // requests send MD5Util.MD5(password1) rather than password1
                                // itself, plus the fixed key parameter.
                                if (isForeget){

                                    OkHttpUtils
                                            .post()
                                            .url(URL_RETPASSWORD)
                                            .addParams("phone",phone)
                                            .addParams("password", MD5Util.MD5(password1))
                                            .addParams("key","mooc")
                                            .build()
                                            .execute(new StringCallback() {
                                                @Override
                                                public void onError(Call call, Exception e, int id) {
                                                    // Network or HTTP failure shows the exception
                                                    // message; the user stays on this screen and can tap
                                                    // submit again.
                                                    Toast.makeText(getApplicationContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
                                                }

                                                @Override
                                                public void onResponse(String response, int id) {
                                                    // Read when the reply arrives rather than in
                                                    // initPage, so it reflects the flag as stored at
                                                    // that moment.
                                                    boolean isFromIdForeget=SharedPreferencesUtils.getBoolean(context,"isFromIdForeget",false);
                                                    try {
                                                        BaseBean baseBean = GsonUtils.jsonTobean(response, BaseBean.class);
                                                        // Code 1 means success; any other code only shows
                                                        // the server's message and changes nothing stored
                                                        // locally.
                                                        if(baseBean.code == 1){
                                                            // The flag is cleared before navigating, so a later
                                                            // reset that does not set it again goes to the login
                                                            // branch instead.
                                                            if (isFromIdForeget){
                                                                //先把标记重置为false
                                                                SharedPreferencesUtils.saveBoolean(context,"isFromIdForeget",false);
                                                                Intent intentZH=new Intent(SetPasswordActivity.this,MyIdManageActivity.class);
                                                                startActivity(intentZH);

                                                            } else {
                                                                // Otherwise open login and store the new plain
                                                                // password1 under "password", replacing the saved
                                                                // one.
                                                                startActivity(new Intent(SetPasswordActivity.this, LoginActivity.class));
                                                                SharedPreferencesUtils.saveString(context,"password",password1);
                                                            }

                                                            Toast.makeText(SetPasswordActivity.this,"操作成功",Toast.LENGTH_SHORT).show();
                                                        }else{
                                                            Toast.makeText(SetPasswordActivity.this,baseBean.message,Toast.LENGTH_SHORT).show();
                                                        }

                                                    } catch (Exception e) {
                                                        // Any exception while parsing or reading the reply,
                                                        // including a null baseBean, ends here with a
                                                        // generic failure toast.
                                                        e.printStackTrace();
                                                        Toast.makeText(SetPasswordActivity.this,"操作失败",Toast.LENGTH_SHORT).show();
                                                    }

                                                }
                                            });
                                }else{
                                    // Registration sends device "0" in addition to phone, hashed
                                    // password and key.
                                    OkHttpUtils
                                            .post()
                                            .url(URL_SETPASSWORD)
                                            .addParams("phone",phone)
                                            .addParams("password", MD5Util.MD5(password1))
                                            .addParams("device","0")
                                            .addParams("key","mooc")
                                            .build()
                                            .execute(new StringCallback() {
                                                @Override
                                                public void onError(Call call, Exception e, int id) {
                                                    Toast.makeText(getApplicationContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
                                                }

                                                     @Override
                                                     public void onResponse(String response, int id) {
                                                         RegisterBean registerBean=null;
                                                         try {
                                                             registerBean = GsonUtils.jsonTobean(response, RegisterBean.class);
                                                             // Skipped when the flow started from account
                                                             // management, so the stored session keeps its
                                                             // values; otherwise the new account's id, token and
                                                             // password become the stored ones.
                                                             if (isFromIdManage == false) {
                                                                 // Appending "" turns the value into text, e.g. 42
                                                                 // becomes "42", and a null value would become
                                                                 // "null".
                                                                 SharedPreferencesUtils.saveString(context,"memberId", registerBean.data.memberId + "");
                                                                 SharedPreferencesUtils.saveString(context,"toKen", registerBean.data.toKen + "");
                                                                 SharedPreferencesUtils.saveString(context,"password", password1);
                                                             }

                                                             // When no exception occurs, EditInfoActivity
                                                             // receives the new account's phone, password, id and
                                                             // token through extras, whatever isFromIdManage is.
                                                             Intent intent = new Intent(SetPasswordActivity.this, EditInfoActivity.class);
                                                             intent.putExtra("phone", phone);
                                                             intent.putExtra("password", password1);
                                                             intent.putExtra("MymemberId", registerBean.data.memberId+"");
                                                             intent.putExtra("MytoKen", registerBean.data.toKen);
                                                             startActivity(intent);

                                                         } catch (Exception e) {
                                                             // A non-null registerBean means parsing worked but a
                                                             // later step failed, such as a missing data object,
                                                             // so the server's message is shown; null means
                                                             // parsing itself failed.
                                                             if(registerBean!=null){
                                                                 Toast.makeText(context,registerBean.message,Toast.LENGTH_SHORT).show();
                                                             }else{
                                                                 Toast.makeText(context,"注册失败",Toast.LENGTH_SHORT).show();
                                                             }
                                                         }

                                                     }
                                            });
                                }
                            }
                        });
                    }else{
                        // A mismatch returns to the first-entry state: both entries cleared,
                        // prompt reset, and the submit button hidden until a new first entry shows
                        // it again.
                        Toast.makeText(SetPasswordActivity.this,"两次密码不一致!",Toast.LENGTH_SHORT).show();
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
