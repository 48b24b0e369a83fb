/*
 * Lets the member write a note for a course and save it to the server. initPage reads memberId and
 * the token from shared preferences and courseId from the Intent, then wires a character counter
 * and the public toggle. Tapping the top-right "保存" text posts the content together with
 * isPublish. On success it posts a MsgBean on the default EventBus and finishes. A code 0 reply
 * whose message is "请登录" opens LoginActivity and closes every activity.
 */
package com.cyteren.moocsapp.index.course.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BaseActivity;
import com.cyteren.moocsapp.bean.BaseBean;
import com.cyteren.moocsapp.bean.MsgBean;
import com.cyteren.moocsapp.global.MyActivityManager;
import com.cyteren.moocsapp.login.LoginActivity;
import com.cyteren.moocsapp.utils.GsonUtils;
import com.cyteren.moocsapp.utils.SharedPreferencesUtils;
import com.cyteren.moocsapp.view.MyToggleButton;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class TakeNoteActivity extends BaseActivity {
    private Context context;
    private EditText contentET;//笔记内容
    private MyToggleButton toggleButton;//是否公开
    private TextView contentnumTV;//笔记字数
    private String URL_NOTE = "http://203.0.113.10/WisdomMOOC/rest/note/saveNote.do";
    private String memberId, toKen;//身份标识
    private String courseId;//课程ID
    /**
     * Set to 1 when the toggle is on and 0 when it is off. It keeps the int default of 0 until
     * onToggle first fires.
     */
    private int isPublish;//是否公开笔记

    @Override
    protected int setLayout() {
        return R.layout.activity_takenote;
    }

    @Override
    protected String setOnTopTitle() {
        return "记笔记";
    }

    @Override
    protected boolean setTopRighTextBtnVisiable() {
        return true;
    }

    @Override
    protected void setTopRightBtnText() {
        TextView textView = (TextView) getTopRightText();
        textView.setTextColor(getResources().getColor(R.color.appthemecolor));
        textView.setText("保存");
    }

    @Override
    protected void initPage() {
        context = getApplicationContext();
        memberId = SharedPreferencesUtils.getString(context, "memberId", "");
        toKen = SharedPreferencesUtils.getString(context, "toKen", "");
        courseId = getIntent().getStringExtra("courseId");
        assignViews();
        contentET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts every character, including spaces and line breaks. For example, "hello
                // world" shows "11/1000".
                contentnumTV.setText(s.toString().length() + "/" + 1000);
            }
        });
        toggleButton.setOnToggleChanged(new MyToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                if (on) {
                    isPublish = 1;
                } else {
                    isPublish = 0;
                }
            }
        });


    }

    @Override
    protected void onClickTopRightText(View view) {
        final String str = contentET.getText().toString();
        // TextUtils.isEmpty rejects only zero-length text, so a note made only of spaces is still
        // sent.
        if (TextUtils.isEmpty(str)) {
            Toast.makeText(TakeNoteActivity.this, "请输入笔记内容", Toast.LENGTH_SHORT).show();
        } else {
            // A form POST with the identity values, course id, content, the public flag as "0" or
            // "1", and the constant key "mooc".
            OkHttpUtils.post()
                    .url(URL_NOTE)
                    .addParams("memberId", memberId)
                    .addParams("toKen", toKen)
                    .addParams("courseId", courseId)
                    .addParams("content", str)
                    .addParams("isPublish", isPublish + "")
                    .addParams("key", "mooc")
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
                                // Only code 0 counts as failure, and any other code is treated as
                                // saved. In the login case the "保存失败" toast still follows after
                                // the activities close.
                                if (baseBean.code == 0) {
                                    if ("请登录".equals(baseBean.message)) {
                                        Intent intent = new Intent(context, LoginActivity.class);
                                        startActivity(intent);
                                        MyActivityManager.finishAll();
                                    }
                                    Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show();
                                    // Posted before finish so any registered subscribers learn,
                                    // with the text "笔记成功", that a note was saved.
                                    EventBus.getDefault().post(new MsgBean("笔记成功"));
                                    finish();
                                }
                            } catch (Exception e) {
                                // A null baseBean means parsing itself failed, so a generic
                                // failure is shown. Otherwise a later step threw and the server
                                // message is shown.
                                if (baseBean != null) {
                                    Toast.makeText(context, baseBean.message, Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
                                }
                            }

                        }
                    });
        }
    }

    private void assignViews() {
        contentET = (EditText) findViewById(R.id.contentET);
        contentnumTV = (TextView) findViewById(R.id.contentnumTV);
        toggleButton = (MyToggleButton) findViewById(R.id.publicMTB);
    }
}
