/*
 * Shows one comment and a second entry beneath it, fetched by the id extra, and lets the user
 * answer the comment. initPage reads the id and the stored member id and token, finds the views,
 * then sends one GET to the review-info endpoint. A parsed response passes its data list to
 * addNetData, which fills the comment block from the first entry and the my-prefixed views from
 * the second. Tapping commentReply opens ReviewAndReplyActivity with the first entry's ids and
 * finishes this screen.
 */
package com.cyteren.moocsapp.index.mymessage.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BaseActivity;
import com.cyteren.moocsapp.bean.MsgBean;
import com.cyteren.moocsapp.bean.MyReViewInfoBean;
import com.cyteren.moocsapp.global.MyActivityManager;
import com.cyteren.moocsapp.index.consult.activity.ReviewAndReplyActivity;
import com.cyteren.moocsapp.login.LoginActivity;
import com.cyteren.moocsapp.utils.GlideUtils;
import com.cyteren.moocsapp.utils.GsonUtils;
import com.cyteren.moocsapp.utils.SharedPreferencesUtils;
import com.cyteren.moocsapp.view.CircleImageView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * 我的评论，前往评论
 */

public class ReviewDetailActivity extends BaseActivity {

    private String URL_REVIEW = "http://203.0.113.10/WisdomMOOC/rest/common/getReviewInfo.do";
    private Context context;
    private String memberId;
    private String toKen;
    private String id;

    private CircleImageView commentPhoto;
    private TextView commentName;
    private TextView commentReply;
    private TextView commentTime;
    private TextView comment;
    private CircleImageView ivMyphoto;
    private TextView tvMyname;
    private TextView tvMydate;
    private TextView tvMytitle;
    @Override
    protected int setLayout() {
        return R.layout.activity_review_detail;
    }

    @Override
    protected String setOnTopTitle() {
        return "评论";
    }

    @Override
    protected void initPage() {
        context = this;
        // The id of the review to load; it is sent unchanged as the id query parameter.
        id = getIntent().getStringExtra("id");
        memberId = SharedPreferencesUtils.getString(context, "memberId", "");
        toKen = SharedPreferencesUtils.getString(context, "toKen", "");
        initView();
        initData();
    }

    private void initView() {
        commentPhoto = (CircleImageView) findViewById(R.id.iv_comment_photo);
        commentName = (TextView) findViewById(R.id.tv_comment_name);
        commentReply = (TextView) findViewById(R.id.tv_comment_reply);
        commentTime = (TextView) findViewById(R.id.tv_comment_time);
        comment = (TextView) findViewById(R.id.tv_comment);
        ivMyphoto = (CircleImageView) findViewById(R.id.iv_myphoto);
        tvMyname = (TextView) findViewById(R.id.tv_myname);
        tvMydate = (TextView) findViewById(R.id.tv_mydate);
        tvMytitle = (TextView) findViewById(R.id.tv_mytitle);
    }

    private void initData() {
        initNetData();
    }

    private void initNetData() {
        OkHttpUtils.get().url(URL_REVIEW).addParams("memberId", memberId).addParams("toKen", toKen)
                .addParams("key", "mooc")
                .addParams("id", id)
                .build().execute(new StringCallback() {
            private MyReViewInfoBean.DataBean data;

            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                MyReViewInfoBean myReViewInfoBean = null;
                try {
                    myReViewInfoBean = GsonUtils.jsonTobean(response, MyReViewInfoBean.class);
                    List<MyReViewInfoBean.DataBean> data = myReViewInfoBean.data;
                    addNetData(data);
                    // Unlike the list screen, the read notice is posted only after addNetData
                    // returns without throwing.
                    EventBus.getDefault().post(new MsgBean("信息已读"));
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed parse, a null data list, or fewer than two entries all end up here.
                    // Only a parsed bean whose message is 请登录 leads to login; every other case
                    // shows 加载失败 ("loading failed").
                    if (myReViewInfoBean != null && "请登录".equals(myReViewInfoBean.message)) {
                        Intent intent = new Intent(context, LoginActivity.class);
                        startActivity(intent);
                        MyActivityManager.finishAll();
                    } else {
                        Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    private void addNetData(final List<MyReViewInfoBean.DataBean> dataBean) {
        // Needs at least two entries: index 0 fills the top comment block and index 1 fills the
        // lower block. With only one entry, the top block is already filled when get(1) throws.
        MyReViewInfoBean.DataBean data = dataBean.get(0);
        GlideUtils.showCircleImage(Glide.with(context), context, data.image, commentPhoto);
        commentName.setText(data.name);
        commentTime.setText(data.date);
        comment.setText("评论: " + data.content);
        MyReViewInfoBean.DataBean myreply = dataBean.get(1);
        GlideUtils.showCircleImage(Glide.with(context), context, myreply.image, ivMyphoto);
        tvMyname.setText(myreply.name);
        tvMydate.setText(myreply.date);
        tvMytitle.setText(myreply.content);
        // The listener captures entry 0, so a reply always targets the top comment, never the
        // second entry.
        commentReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent replyIntent = new Intent(context, ReviewAndReplyActivity.class);
                // Numeric fields become strings by appending "" before they go into the intent.
                // REPLYTYPE is the int 2, and REPLYHINT is 回复 ("reply") followed by the
                // commenter's name.
                replyIntent.putExtra("type", data.type + "");
                replyIntent.putExtra("REPLYTYPE", 2);
                replyIntent.putExtra("REPLYHINT", "回复" + data.name);
                replyIntent.putExtra("beMemberId", data.memberId + "");
                replyIntent.putExtra("postId", data.objectId + "");
                replyIntent.putExtra("replyId", data.replyId + "");
                replyIntent.putExtra("rootId", data.rootId + "");
                // These flags start the reply screen as a new task kept out of the recents list.
                // finish() then closes this detail screen, so it is not left underneath.
                replyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                startActivity(replyIntent);
                finish();
            }
        });
    }
}
