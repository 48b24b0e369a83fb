/*
 * Collects a parent's sign-up form for the good-parent programme and posts it to the server. After
 * the layout is set, initPage binds the eight text fields and labels the top-right text as the
 * submit button. On submit the trimmed field values go into a WriterApplyInfosBean; parent name,
 * phone and child name are required, and the request carries them with the stored member id and
 * token. The response either finishes the screen, sends the user to login or shows the server's
 * message.
 */
package com.cyteren.moocsapp.index.goodparent.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BaseActivity;
import com.cyteren.moocsapp.bean.BaseBean;
import com.cyteren.moocsapp.bean.WriterApplyInfosBean;
import com.cyteren.moocsapp.global.MyActivityManager;
import com.cyteren.moocsapp.login.LoginActivity;
import com.cyteren.moocsapp.utils.GsonUtils;
import com.cyteren.moocsapp.utils.SharedPreferencesUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 好家长报名:填写报名信息
 */
public class WriterApplyInfosActivity extends BaseActivity {
    /**
     * Parent and child fields of the form; each is looked up once in assignViews.
     */
    private EditText etParname, etParphone, etChildname, etChildschoolarea, etChildschoolname,
            etChildgradle, etChildclass, etParlinian;
    private Context context;
    private String URL_APPLY = "http://203.0.113.10/WisdomMOOC/rest/good/apply.do";

    /**
     * Must run after the layout is set and before any submit, or the text reads below hit null
     * fields.
     */
    private void assignViews() {
        etParname = (EditText) findViewById(R.id.et_parname);
        etParphone = (EditText) findViewById(R.id.et_parphone);
        etChildname = (EditText) findViewById(R.id.et_childname);
        etChildschoolarea = (EditText) findViewById(R.id.et_childschoolarea);
        etChildschoolname = (EditText) findViewById(R.id.et_childschoolname);
        etChildgradle = (EditText) findViewById(R.id.et_childgradle);
        etChildclass = (EditText) findViewById(R.id.et_childclass);
        etParlinian = (EditText) findViewById(R.id.et_parlinian);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_writerapplyinfos;
    }

    @Override
    protected String setOnTopTitle() {
        return "填写报名信息";
    }

    @Override
    protected boolean setTopRighTextBtnVisiable() {
        return true;
    }

    @Override
    protected void initPage() {
        context = this;
        // Binds the fields before the top-bar text is set up, so the form is ready before any tap.
        assignViews();
        TextView rightText = (TextView) getTopRightText();
        rightText.setText("提交");
        rightText.setTextColor(getResources().getColor(R.color.appthemecolor));
    }

    @Override
    protected void onClickTopRightText(View view) {
        // Values are passed in the bean constructor's parameter order, which differs from the
        // order of the fields on screen; swapping two arguments would post values under the wrong
        // names.
        WriterApplyInfosBean infos = new WriterApplyInfosBean(text(etChildclass), text(etChildgradle),
                text(etChildname), text(etChildschoolarea), text(etChildschoolname), text(etParlinian),
                text(etParname), text(etParphone));
        // Only these three are checked; the other five may be sent as empty strings.
        if (TextUtils.isEmpty(infos.parname) || TextUtils.isEmpty(infos.parphone) || TextUtils.isEmpty(infos.childname)) {
            Toast.makeText(context, "请填写家长姓名、联系电话和孩子姓名", Toast.LENGTH_SHORT).show();
            return;
        }
        // Each bean value is posted under its own parameter name, together with the stored member
        // id and token.
        OkHttpUtils.post().url(URL_APPLY)
                .addParams("key", "mooc")
                .addParams("memberId", SharedPreferencesUtils.getString(context, "memberId", ""))
                .addParams("toKen", SharedPreferencesUtils.getString(context, "toKen", ""))
                .addParams("parname", infos.parname)
                .addParams("parphone", infos.parphone)
                .addParams("parlinian", infos.parlinian)
                .addParams("childname", infos.childname)
                .addParams("childschoolarea", infos.childschoolarea)
                .addParams("childschoolname", infos.childschoolname)
                .addParams("childgradle", infos.childgradle)
                .addParams("childclass", infos.childclass)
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
                            // A code of 1 means the application was accepted, and the form closes.
                            if (baseBean.code == 1) {
                                Toast.makeText(context, "报名成功", Toast.LENGTH_SHORT).show();
                                finish();
                            } else if ("请登录".equals(baseBean.message)) {
                                Intent intent = new Intent(context, LoginActivity.class);
                                startActivity(intent);
                                MyActivityManager.finishAll();
                            } else {
                                Toast.makeText(context, baseBean.message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            // A body that fails to parse is only printed; the form stays open with
                            // no message.
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Trimming makes a field holding only spaces count as empty in the required-field check.
     */
    private String text(EditText editText) {
        return editText.getText().toString().trim();
    }
}
