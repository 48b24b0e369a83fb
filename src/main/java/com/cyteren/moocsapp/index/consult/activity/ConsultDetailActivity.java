/*
 * Shows one consultation question with its paged answers. initPage reads the topic and questioner
 * ids from the launching Intent, fills a list header from the question detail request, and loads
 * answers ten per page into the shared list that the adapter displays. Pull-to-refresh resets page
 * to 1 and reloads, load-more increments it, and a failed later page rolls it back. A top-right
 * popup offers share, collect (a POST carrying the stored memberId and toKen) and report, and
 * report needs the header data to have arrived. An EventBus message announcing a submitted answer
 * triggers the same reset-and-reload as a refresh.
 */
package com.cyteren.moocsapp.index.consult.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.andview.refreshview.XRefreshView;
import com.bumptech.glide.Glide;
import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BaseActivity;
import com.cyteren.moocsapp.bean.BaseBean;
import com.cyteren.moocsapp.bean.ConsultAnswerListBean;
import com.cyteren.moocsapp.bean.ConsultByIdBean;
import com.cyteren.moocsapp.bean.MsgBean;
import com.cyteren.moocsapp.global.MyActivityManager;
import com.cyteren.moocsapp.index.course.adapter.AnswerAdapter;
import com.cyteren.moocsapp.login.LoginActivity;
import com.cyteren.moocsapp.umengshare.utils.UmengShareUtils;
import com.cyteren.moocsapp.utils.AppUtils;
import com.cyteren.moocsapp.utils.GlideUtils;
import com.cyteren.moocsapp.utils.GsonUtils;
import com.cyteren.moocsapp.utils.SharedPreferencesUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConsultDetailActivity extends BaseActivity {

    private AnswerAdapter answerAdapter;
    private UmengShareUtils umengShareUtils;
    private String URL_ANSWER = "http://203.0.113.10/WisdomMOOC/rest/consultation/getConsultById.do";
    private String URL_ANSWERLIST = "http://203.0.113.10/WisdomMOOC/rest/consultation/getReply.do";
    private String URL_COLLECT = "http://203.0.113.10/WisdomMOOC/rest/member/collect.do";
    private ListView lvAnswer;
    private TextView tvAnswer;

    private View headView;
    /**
     * Accumulates answers across pages. Each successful page response appends to it and hands the
     * whole list to the adapter again, so it must be cleared before any reload from page 1 or
     * answers would appear twice.
     */
    private List list;
    private List dataBean;
    private TextView nickTV1;
    private TextView timeTV1;
    private TextView typeTV;
    private TextView contentTV;
    private TextView titleTV;
    private TextView tvJoinsums;
    private ImageView ivFenshu;
    private TextView tvFenshu;
    private String topicId;
    private String bemembrId;
    private ImageView headIV1;
    private XRefreshView xrfRefreshAnswer;//刷新控件
    /**
     * Next answer page to request, counted from 1. Refresh and the submit event reset it to 1,
     * load-more increments it before requesting, and a failed request for a later page decrements
     * it again.
     */
    private int page=1;

    public PopupWindow pw;
    private String memberId;
    private String toKen;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAsync(MsgBean msg){
        String message = msg.getMsg();
        Log.d("ConsultDetailActivity", message);
        if(TextUtils. equals(message,"提交回答成功")){
            // Clearing the list and pushing the empty list to the adapter first means the reloaded
            // first page replaces what is shown instead of being appended after it.
            list.clear();
            answerAdapter.setData(list);
            page = 1;
            initList(page);
        }
    }

    /**
     * Binds the header layout's views. This must run before addHeadViewData, which writes into
     * these fields.
     */
    private void assignHeadViews(View heardView) {
        ivFenshu = (ImageView) heardView.findViewById(R.id.iv_fenshu);
        tvFenshu=(TextView) heardView.findViewById(R.id.tv_fenshu);
        this.titleTV = (TextView) heardView.findViewById(R.id.titleTV);
        this.contentTV = (TextView) heardView.findViewById(R.id.tv_content);
        this.headIV1 = (ImageView) heardView.findViewById(R.id.headIV);
        this.nickTV1 = (TextView) heardView.findViewById(R.id.nickTV);
        this.typeTV = (TextView) heardView.findViewById(R.id.typeTV);
        this.tvJoinsums = (TextView) heardView.findViewById(R.id.tv_joinsums);
        this.timeTV1 = (TextView) heardView.findViewById(R.id.timeTV);

    }


    /**
     * Reads the topic and questioner ids from the Intent extras, and the saved memberId and toKen,
     * which default to an empty string when nothing is stored. initPage calls this first because
     * both requests send topicId.
     */
    private void assignViews() {
        list = new ArrayList();
        topicId = getIntent().getStringExtra("topicId");
        bemembrId = getIntent().getStringExtra("bemembrId");
        memberId = SharedPreferencesUtils.getString(this, "memberId", "");
        toKen = SharedPreferencesUtils.getString(this, "toKen", "");
        xrfRefreshAnswer = (XRefreshView) findViewById(R.id.xrf_refresh_answer);
        lvAnswer = (ListView) findViewById(R.id.lv_answer);
        tvAnswer = (TextView) findViewById(R.id.tv_answer);
        tvAnswer.setOnClickListener(this);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_consult_detail;
    }

    @Override
    protected String setOnTopTitle() {
        return getIntent().getStringExtra("name") + "的提问";
    }

    private ImageButton topRightImgBtn;

    @Override
    protected void setTopRightImgBtnBackGround() {
        super.setTopRightImgBtnBackGround();
        // Keeps a reference to the button so showPop can place the popup relative to it.
        topRightImgBtn = (ImageButton) getTopRightImgBtn();
        topRightImgBtn.setImageResource(R.drawable.wenda_more_btn);
    }

    @Override
    protected void onClickTopRightBtn(View v) {
        showPop();
    }

    /**
     * Builds a new popup on each tap and stores it in pw so onClickEvent can dismiss it. All three
     * items send their clicks to this activity's onClickEvent.
     */
    private void showPop(){
        View popView=getLayoutInflater().inflate(R.layout.pop_answer,null);
        popView.findViewById(R.id.tv_share).setOnClickListener(this);
        popView.findViewById(R.id.tv_sc).setOnClickListener(this);
        popView.findViewById(R.id.tv_jb).setOnClickListener(this);
        pw=new PopupWindow(popView,WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT);
        pw.setFocusable(true);
        // A background drawable combined with focusable lets a touch outside the popup dismiss it.
        pw.setBackgroundDrawable(new BitmapDrawable());
        int[] locations=new int[2];
        topRightImgBtn.getLocationInWindow(locations);
        int marginTop=AppUtils.dip2px(this,42);
        int x=locations[0];
        // Puts the popup's top-left corner at the button's left edge and 42dp, converted to
        // pixels, below the button's top in window coordinates.
        int y=locations[1]+marginTop;
        pw.showAtLocation(topRightImgBtn, Gravity.TOP | Gravity.LEFT,x,y);

        AnimationSet aset=new AnimationSet(false);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.3f, 1.0f);
        alphaAnimation.setDuration(200);

        // Scales horizontally from zero to full width around the popup's left edge and vertical
        // middle, while the alpha fades in from 0.3. Both run for 200 ms, so the menu appears to
        // unfold from the button side.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);

        aset.addAnimation(alphaAnimation);
        aset.addAnimation(scaleAnimation);

        popView.startAnimation(aset);
    }

    @Override
    protected boolean setTopRightImgBtnVisiable() {
        return true;
    }

    @Override
    protected void initPage() {
        assignViews();
        headView = View.inflate(this, R.layout.listitem_consult, null);

        assignHeadViews(headView);
        // Both pull directions are enabled. Their callbacks below delay their work through a
        // Handler and then call stopRefresh or stopLoadMore.
        xrfRefreshAnswer.setPullLoadEnable(true);
        xrfRefreshAnswer.setPullRefreshEnable(true);
        // On older platform versions a header must be added before setAdapter, so this call comes
        // first.
        lvAnswer.addHeaderView(headView);
        // The header data and the first answer page are requested independently, and their
        // responses may arrive in either order.
        initData();
        answerAdapter = new AnswerAdapter(this);
        lvAnswer.setAdapter(answerAdapter);
        initList(page);
        xrfRefreshAnswer.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Resets to page 1 and empties the list before reloading, so refreshed
                        // answers replace the current ones. stopRefresh is called as soon as the
                        // request is sent, before its response arrives.
                        page=1;
                        list.clear();
                        answerAdapter.setData(list);
                        initList(page);
                        xrfRefreshAnswer.stopRefresh();
                    }
                }, 2000);
            }


            @Override
            public void onLoadMore(boolean isSlience) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Advances page before requesting. If the request fails, initList's error
                        // handler steps it back, so the same page is requested on the next
                        // load-more.
                        page++;
                        initList(page);
                        xrfRefreshAnswer.stopLoadMore();
                    }
                }, 1000);
            }

            @Override
            public void onRelease(float direction) {

            }

            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {

            }
        });
    }


    /**
     * The page parameter is the value captured for this request and is distinct from the field.
     * Ten answers are requested per page.
     */
    private void initList(final int page) {
        OkHttpUtils.get().url(URL_ANSWERLIST)
                .addParams("id", topicId)
                .addParams("page", page + "")
                .addParams("count", "10")
                .addParams("key", "mooc")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Undoes the load-more increment only when the failed request is still the
                        // current page. A stale failure arriving after a refresh has reset page to
                        // 1 leaves the field alone. For example, load-more moves page to 3, page 3
                        // fails, and page returns to 2.
                        if (page > 1 && page == ConsultDetailActivity.this.page) {
                            ConsultDetailActivity.this.page--;
                        }
                        Toast.makeText(ConsultDetailActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        ConsultAnswerListBean answerListBean = null;
                        try {
                            answerListBean = GsonUtils.jsonTobean(response, ConsultAnswerListBean.class);
                            // Appends this page and gives the adapter the full accumulated list.
                            // If the body cannot be parsed, the exception is swallowed and the
                            // list stays unchanged.
                            list.addAll(answerListBean.data);
                            answerAdapter.setData(list);

                        } catch (Exception e) {

                        }
                    }
                });
    }

    /**
     * Fetches the question itself. On success it stores the result in data, which the report
     * option needs, and fills the header views.
     */
    private void initData() {
        OkHttpUtils.get()
                .url(URL_ANSWER)
                .addParams("id", topicId)
                .addParams("key", "mooc")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(ConsultDetailActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("问答数据head", response);
                        ConsultByIdBean consultByIdBean = null;
                        try {
                            consultByIdBean = GsonUtils.jsonTobean(response, ConsultByIdBean.class);
                            data = consultByIdBean.data;
                            addHeadViewData(data);
                        } catch (Exception e) {
                            // The server message is shown only when parsing produced a bean and a
                            // later step threw, for example when its data was missing.
                            if (consultByIdBean != null) {
                                Toast.makeText(ConsultDetailActivity.this, consultByIdBean.message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    /**
     * Stays null until the detail request succeeds, and the report option checks for that.
     */
    private ConsultByIdBean.DataBean data;

    private void addHeadViewData(ConsultByIdBean.DataBean data2) {
        // An anonymous question (isAnonymity 1) shows the placeholder nickname and loads no
        // avatar. A value of 0 loads the real avatar and name. Any other value leaves both views
        // untouched.
        if (data2.isAnonymity == 1) {
            nickTV1.setText("匿名");
        } else if (data2.isAnonymity == 0) {
            GlideUtils.showCircleImage(Glide.with(this), this, data2.image, headIV1);
            nickTV1.setText(data2.name);
        }
        // The reward icon and amount become visible only for a positive award, but the amount text
        // is set in every case.
        if(data2.award>0){
            ivFenshu.setVisibility(View.VISIBLE);
            tvFenshu.setVisibility(View.VISIBLE);
        }
        tvFenshu.setText(""+data2.award);
        titleTV.setText(data2.title);
        contentTV.setText(data2.content);
        typeTV.setText(data2.phase);
        tvJoinsums.setText(data2.count + "人参与回答");
        timeTV1.setText(data2.date + "");
    }

    @Override
    protected void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.tv_answer:
                Intent answerIntent = new Intent(ConsultDetailActivity.this, ReviewAndReplyActivity.class);
                // Passes REPLYTYPE 0 together with the question id and questioner id to the answer
                // screen.
                answerIntent.putExtra("REPLYTYPE", 0);
                answerIntent.putExtra("postId", topicId);
                answerIntent.putExtra("beMemberId", bemembrId);
                startActivity(answerIntent);
                break;
            case R.id.tv_share:
                pw.dismiss();
                umengShareUtils = new UmengShareUtils(this, "友盟分享就是爽，just a test！http://www.baidu.com", "");
                umengShareUtils.share();
                break;
            case R.id.tv_sc:
                Toast.makeText(ConsultDetailActivity.this,"收藏",Toast.LENGTH_SHORT).show();
                // Posts a collect request of type consultation for this topic, using the saved
                // member id and token. The result arrives asynchronously in the callback below.
                OkHttpUtils.post()
                        .url(URL_COLLECT)
                        .addParams("memberId", memberId)
                        .addParams("objectId", topicId)
                        .addParams("toKen", toKen)
                        .addParams("key", "mooc")
                        .addParams("type", "consultation")
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Toast.makeText(ConsultDetailActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                BaseBean baseBean = null;
                                try {
                                    baseBean = GsonUtils.jsonTobean(response, BaseBean.class);
                                    if (baseBean.code == 1) {
                                        Toast.makeText(ConsultDetailActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
                                        pw.dismiss();
                                    } else {
                                        Toast.makeText(ConsultDetailActivity.this, "收藏失败", Toast.LENGTH_SHORT).show();
                                        // When the failure message is the login-required text,
                                        // this opens LoginActivity and then calls
                                        // MyActivityManager.finishAll.
                                        if ("请登录".equals(baseBean.message)) {
                                            Intent intent = new Intent(ConsultDetailActivity.this, LoginActivity.class);
                                            startActivity(intent);
                                            MyActivityManager.finishAll();
                                        }
                                    }
                                } catch (Exception e) {
                                    if (baseBean != null) {
                                        Toast.makeText(ConsultDetailActivity.this, baseBean.message, Toast.LENGTH_SHORT).show();
                                    }
                                }

                            }
                        });
                pw.dismiss();
                break;
            case R.id.tv_jb:
                // Reporting needs the loaded question, so before the detail response arrives this
                // option only closes the menu.
                if (data == null) {
                    pw.dismiss();
                    break;
                }
                Intent intent=new Intent(ConsultDetailActivity.this,ReportActivity.class);
                // Numeric ids are converted to strings before they go into the extras.
                intent.putExtra("REPORT_NAME",data.name);
                intent.putExtra("memberId",data.memberId+"");
                intent.putExtra("id",data.id+"");
                intent.putExtra("type","4");
                startActivity(intent);
                pw.dismiss();
                break;
            default:
                break;
        }
    }
}
