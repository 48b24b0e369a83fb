/*
 * Composes and sends either an answer to a question or a comment, as chosen by the REPLYTYPE
 * Intent extra. beforeOnCreate reads the target ids and the stored credentials and picks the title
 * and hint. initPage sets up the text box, which gets focus and the soft keyboard once the enter
 * animation ends. The send button trims the text and refuses empty input, then posts an answer
 * through initData for type 0, or a comment for any other type. On success a MsgBean is posted on
 * EventBus and the screen closes; a "请登录" reply opens login and finishes every activity tracked by
 * MyActivityManager.
 */
package com.cyteren.moocsapp.index.consult.activity;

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
import com.cyteren.moocsapp.utils.AppUtils;
import com.cyteren.moocsapp.utils.GsonUtils;
import com.cyteren.moocsapp.utils.SharedPreferencesUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

//回答或者评论
public class ReviewAndReplyActivity extends BaseActivity {

    private EditText et_hfcontent;
    private String replyId;
    private String rootId;
    private Context context;
    /**
     * Comment endpoint, used for every REPLYTYPE except 0.
     */
    private String URL_SAY = "http://203.0.113.10/WisdomMOOC/rest/review/saveReview.do";
    /**
     * Answer endpoint, used only by initData.
     */
    private String URL_REPLY = "http://203.0.113.10/WisdomMOOC/rest/consultation/saveReply.do";
    private String memberId;
    private String toKen;
    private String type;
    private String beMemberId;
    private String objectId;
    private String content;
    /**
     * 0 means an answer. 1 means a comment with the fixed hint. 2 means a comment whose hint comes
     * from REPLYHINT. Other values leave title and hint null but are still sent as a comment.
     */
    private int reply_Type;
    private String hint;
    private String title;

    @Override
    protected int setLayout() {
        return R.layout.activity_say;
    }

    @Override
    protected String setOnTopTitle() {
        // Returns null when REPLYTYPE was outside 0 to 2, because the switch then sets no title.
        return title;
    }

    @Override
    protected void beforeOnCreate() {
        context = getApplicationContext();
        type = getIntent().getStringExtra("type");
        beMemberId = getIntent().getStringExtra("beMemberId");
        objectId = getIntent().getStringExtra("postId");//主题或者提问的ID
        replyId = getIntent().getStringExtra("replyId");//评论的ID
        rootId = getIntent().getStringExtra("rootId");//引用或者评论的根id，未传入时为0
        // Substituted so that the comment request always carries a root id.
        if (rootId == null) {
            rootId = "0";
        }
        memberId = SharedPreferencesUtils.getString(context, "memberId", "");
        toKen = SharedPreferencesUtils.getString(context, "toKen", "");
        reply_Type = getIntent().getIntExtra("REPLYTYPE", 0);
        // Example: REPLYTYPE 2 shows the caller-supplied REPLYHINT as the hint, while 0 and 1 both
        // show "我也说一句" and differ only in the title.
        switch (reply_Type) {
            case 0:
                title = "回答";
                hint = "我也说一句";
                break;
            case 1:
                title = "评论";
                hint = "我也说一句";
                break;
            case 2:
                title = "评论";
                hint = getIntent().getStringExtra("REPLYHINT");
                break;
            default:
                break;
        }
    }

    @Override
    protected boolean setTopRightImgBtnVisiable() {
        return false;
    }

    @Override
    protected boolean setTopRighTextBtnVisiable() {
        return true;
    }

    @Override
    protected void setTopRightBtnText() {
        TextView tv = (TextView) getTopRightText();
        tv.setText("发送");
        tv.setTextColor(getResources().getColor(R.color.appthemecolor));
    }

    @Override
    protected void initPage() {
        et_hfcontent = (EditText) findViewById(R.id.et_hfcontent);
        et_hfcontent.setHint(hint);
        et_hfcontent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Measures the trimmed text, so the toast repeats on every change while 800 or
                // more characters remain after trimming. It only warns; the text is not cut and
                // can still be sent.
                if (et_hfcontent.getText().toString().trim().length() >= 800) {
                    Toast.makeText(ReviewAndReplyActivity.this, "您最多可以输入800字！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onClickTopRightText(View view) {
        // Trimmed first, so input made only of whitespace counts as empty and is rejected below.
        content = et_hfcontent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(context, "评论内容不能为空", Toast.LENGTH_SHORT).show();
        } else {
            // Answers go to a separate endpoint with only the question id. Comments also send
            // type, reply id, the owner's member id and the root id.
            if (reply_Type == 0) {//回答
                initData();
            } else {
                OkHttpUtils.post()
                        .url(URL_SAY)
                        .addParams("key", "mooc")
                        .addParams("memberId", memberId)
                        .addParams("toKen", toKen)
                        .addParams("type", type)
                        .addParams("objectId", objectId)//主题或者提问的ID
                        .addParams("replyId", replyId)//评论的ID
                        .addParams("content", content)//输入的内容
                        .addParams("beMemberId", beMemberId)
                        .addParams("rootId", rootId)//引用或者评论的根id
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                // Declared outside the try so the catch can still show the server
                                // message when parsing succeeded but a later step threw. If
                                // parsing yields null, reading code throws a NullPointerException,
                                // and the catch turns it into the "评论失败" toast.
                                BaseBean baseBean = null;
                                try {
                                    baseBean = GsonUtils.jsonTobean(response, BaseBean.class);
                                    // Code 1 is success. Code 0 with message "请登录" sends the user
                                    // to login. Any other code shows nothing and leaves the screen
                                    // open.
                                    if (baseBean.code == 1) {
                                        Toast.makeText(context, "评论成功", Toast.LENGTH_SHORT).show();
                                        // Posted on the default EventBus for any subscriber of
                                        // MsgBean. The text differs from the one the answer path
                                        // posts.
                                        EventBus.getDefault().post(new MsgBean("评论成功"));
                                        finish();
                                    } else if (baseBean.code == 0 && "请登录".equals(baseBean.message)) {
                                        Intent intent = new Intent(context, LoginActivity.class);
                                        startActivity(intent);
                                        MyActivityManager.finishAll();
                                    }
                                } catch (Exception jsonException) {
                                    if (baseBean != null) {
                                        Toast.makeText(context, baseBean.message, Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(context, "评论失败", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        });
            }
        }
    }

    /**
     * Posts an answer to the question objectId using content already set and checked by
     * onClickTopRightText. Response handling matches the comment path, with answer wording and the
     * "提交回答成功" event text.
     */
    private void initData() {
        OkHttpUtils.post()
                .url(URL_REPLY)
                .addParams("memberId", memberId)
                .addParams("toKen", toKen)
                .addParams("id", objectId)//主题的id
                .addParams("content", content)//回复内容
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
                            if (baseBean.code == 1) {
                                Toast.makeText(context, "回答成功", Toast.LENGTH_SHORT).show();
                                EventBus.getDefault().post(new MsgBean("提交回答成功"));
                                finish();
                            } else if (baseBean.code == 0 && "请登录".equals(baseBean.message)) {
                                Intent intent = new Intent(context, LoginActivity.class);
                                startActivity(intent);
                                MyActivityManager.finishAll();
                            }
                        } catch (Exception jsonException) {
                            if (baseBean != null) {
                                Toast.makeText(context, baseBean.message, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, "回答失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    /**
     * Focus and the keyboard are requested only after the enter transition, when the text box set
     * up in initPage is on screen.
     */
    @Override
    public void onEnterAnimationComplete() {
        super.onEnterAnimationComplete();
        et_hfcontent.requestFocus();
        AppUtils.showSoftInput(this);
    }
}
