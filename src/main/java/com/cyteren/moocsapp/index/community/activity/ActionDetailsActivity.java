/*
 * Shows one activity's detail page: a header built from one activity-info request, with a paged
 * list of reviews beneath it in a pull-to-refresh ListView. initPage reads the member id and token
 * from shared preferences and the activity id from the launching Intent, binds the header and page
 * views, then starts initHeadData and initListData. Their callbacks store results in headData and
 * list, which addData and the adapter render. Bottom-bar buttons, the live entry and the top-right
 * popup menu all route through onClickEvent to sign-up, comment, share, live, collect and report
 * actions. A successful sign-up reloads the header with isReflash true, and a comment-success
 * event or a successful popup comment resets the review list to page one.
 */
package com.cyteren.moocsapp.index.community.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.andview.refreshview.XRefreshView;
import com.bumptech.glide.Glide;
import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BaseActivity;
import com.cyteren.moocsapp.bean.ActionContentBean;
import com.cyteren.moocsapp.bean.AllApplyBean;
import com.cyteren.moocsapp.bean.BaseBean;
import com.cyteren.moocsapp.bean.MsgBean;
import com.cyteren.moocsapp.global.MyActivityManager;
import com.cyteren.moocsapp.index.community.TXLiveVideo.ActionLiveActivity;
import com.cyteren.moocsapp.index.community.adapter.NewAllApplyActivityAdapter;
import com.cyteren.moocsapp.index.consult.activity.ReportActivity;
import com.cyteren.moocsapp.index.consult.activity.ReviewAndReplyActivity;
import com.cyteren.moocsapp.login.LoginActivity;
import com.cyteren.moocsapp.umengshare.utils.UmengShareUtils;
import com.cyteren.moocsapp.utils.AppUtils;
import com.cyteren.moocsapp.utils.GlideUtils;
import com.cyteren.moocsapp.utils.GsonUtils;
import com.cyteren.moocsapp.utils.SharedPreferencesUtils;
import com.cyteren.moocsapp.view.CircleImageView;
import com.cyteren.moocsapp.view.MyImageView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 活动详情
 */
public class ActionDetailsActivity extends BaseActivity {

    /**
     * Popup menu created by showPop. The collect and report branches of onClickEvent dismiss it,
     * which works because those branches are only reachable from views inside this popup.
     */
    private PopupWindow pw;
    private TextView tvActionTitle;
    private TextView tvActionType;
    private TextView tvActionTime;
    private TextView tvAtionArea;
    private TextView tvAtionState;
    private ImageView ivPhoto;
    private TextView tvName;
    private TextView isVolunteer;
    private TextView isGoodParent;
    private TextView issueType;
    private MyImageView actionImage;
    private TextView tvActionContent;
    /**
     * ivPhoto1 to ivPhoto6 hold up to six sign-up avatars. addData makes the first min(n, 6) of
     * them visible, where n is the size of applyList.
     */
    private CircleImageView ivPhoto1;
    private CircleImageView ivPhoto2;
    private CircleImageView ivPhoto3;
    private CircleImageView ivPhoto4;
    private CircleImageView ivPhoto5;
    private CircleImageView ivPhoto6;
    private XRefreshView xrfRefreshActiondetails;
    private ListView lvListActiondetail;
    private NewAllApplyActivityAdapter newAllApplyAdapter;
    /**
     * Current 1-based review page. It is reset to 1 on refresh and after a comment, incremented on
     * load-more, and stepped back by initListData's error handler when that page fails.
     */
    private int page = 1;
    /**
     * Endpoint for the header request made in initHeadData.
     */
    private String URL_ACTIONINFO = "http://203.0.113.10/WisdomMOOC/rest/activity/getActivityInfo.do";
    private String toKen;
    private String memberId;
    private Context context;
    private String actionId;
    /**
     * Endpoint for the paged review list fetched by initListData.
     */
    private String URL_ACTIONLIST = "http://203.0.113.10/WisdomMOOC/rest//review/getReviewList.do";
    /**
     * Reviews accumulated across all loaded pages, and passed to the adapter through setData.
     * ListView positions are offset by one from this list because the header occupies position 0.
     */
    private List<AllApplyBean.DataBean> list;
    private TextView tvActiondetailContent;
    private String URL_COLLECT = "http://203.0.113.10/WisdomMOOC/rest/member/collect.do";
    /**
     * Stays null until the first header response parses. The comment and report branches check it
     * before reading memberId and id.
     */
    private ActionContentBean.DataBean headData;
    private String URL_APPLY = "http://203.0.113.10/WisdomMOOC/rest/activity/apply.do";
    private LinearLayout llActionBaoming;
    private LinearLayout llActionPinglun;
    private LinearLayout llActionShare;
    private ImageButton topRightImgBtn;
    private TextView tvBaomingsum;
    private TextView pinglunsum;
    /**
     * The fixed value 2 is sent as the type parameter by the list, save-review, reply and report
     * requests, together with actionId, so they all address the same object.
     */
    private int TYPE = 2;
    private String URL_SAY = "http://203.0.113.10/WisdomMOOC/rest/review/saveReview.do";
    /**
     * The last trimmed text the popup tried to send as a comment.
     */
    private String content;
    /**
     * Both name and id are copied from headData on the first render. name becomes REPORT_NAME for
     * the report screen, and id (the header's id as a string) is sent as beMemberId when saving a
     * popup comment.
     */
    private String name;
    private String id;
    private LinearLayout llLive;
    private UmengShareUtils umengShareUtils;
    /**
     * addData sets liveUrl and isFool together: pushUrl with 1 when pushUrl is non-empty,
     * otherwise liveUrl with 0. Both are passed on to ActionLiveActivity.
     */
    private String liveUrl;
    private int isFool;
    /**
     * Header inflated in initPage and attached as the ListView's first row.
     */
    private View headView;

    /**
     * Despite the name, ThreadMode.MAIN delivers this on the main thread. Only a message whose
     * text is exactly the comment-success string triggers a reload, so the sign-up message this
     * class posts is ignored here. The list is cleared and pushed to the adapter before the page-1
     * request, so the new page replaces the old rows instead of being appended to them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAsync(MsgBean msg) {
        String text = msg.getMsg();
        if (TextUtils.equals(text, "评论成功")) {
            page = 1;
            list.clear();
            newAllApplyAdapter.setData(list);
            initListData(page);
        }
    }

    /**
     * Binds the header widgets, and must run before any addData call because addData writes to
     * these fields. The live entry's click goes through the activity's own listener into
     * onClickEvent.
     */
    private void assignHeadViews(View headView) {
        tvActionTitle = (TextView) headView.findViewById(R.id.tv_action_title);
        tvActionType = (TextView) headView.findViewById(R.id.tv_action_type);
        tvActionTime = (TextView) headView.findViewById(R.id.tv_action_time);
        tvAtionArea = (TextView) headView.findViewById(R.id.tv_ation_area);
        tvAtionState = (TextView) headView.findViewById(R.id.tv_action_state);
        ivPhoto = (ImageView) headView.findViewById(R.id.iv_action_photo);
        tvName = (TextView) headView.findViewById(R.id.tv_action_name);
        isVolunteer = (TextView) headView.findViewById(R.id.tv_action_isVolunteer);
        isGoodParent = (TextView) headView.findViewById(R.id.tv_action_isGoodParent);
        issueType = (TextView) headView.findViewById(R.id.tv_action_issue);
        actionImage = (MyImageView) headView.findViewById(R.id.iv_action_image);
        tvActionContent = (TextView) headView.findViewById(R.id.tv_actiondetail_content);
        tvActiondetailContent = (TextView) headView.findViewById(R.id.tv_actiondetail_content);
        ivPhoto1 = (CircleImageView) headView.findViewById(R.id.iv_photo1);
        ivPhoto2 = (CircleImageView) headView.findViewById(R.id.iv_photo2);
        ivPhoto3 = (CircleImageView) headView.findViewById(R.id.iv_photo3);
        ivPhoto4 = (CircleImageView) headView.findViewById(R.id.iv_photo4);
        ivPhoto5 = (CircleImageView) headView.findViewById(R.id.iv_photo5);
        ivPhoto6 = (CircleImageView) headView.findViewById(R.id.iv_photo6);
        tvBaomingsum = (TextView) headView.findViewById(R.id.tv_baomingsum);
        pinglunsum = (TextView) headView.findViewById(R.id.tv_actioncontent);
        llLive = (LinearLayout) headView.findViewById(R.id.ll_live);
        llLive.setOnClickListener(this);
    }

    /**
     * With isReflash false, the whole header is filled from headData. With true, which is used
     * after a successful sign-up, only the sign-up count and the avatars are updated and every
     * other field keeps its first-render value.
     */
    public void addData(ActionContentBean.DataBean headData, boolean isReflash) {
        if (!isReflash) {
            name = headData.name;
            // Converts the numeric id to a string, because it is later passed as a request
            // parameter.
            id = headData.id + "";
            tvActionTitle.setText(headData.title);
            tvActionType.setText(headData.type);
            tvActionTime.setText(headData.date);
            tvAtionArea.setText(headData.area);
            tvActionContent.setText(headData.title);
            // Review count label, for example a reviewCount of 12 gives the label followed by
            // "（12）".
            pinglunsum.setText("评论  （" + headData.reviewCount + "）");
            // Status codes 1 to 5 map to: open for sign-up, signed up, ended, in progress, and
            // full. Any other code leaves the status text as the layout set it.
            if (headData.applyStatus == 1) {
                tvAtionState.setText("可报名");
            } else if (headData.applyStatus == 2) {
                tvAtionState.setText("已报名");
            } else if (headData.applyStatus == 3) {
                tvAtionState.setText("已结束");
            } else if (headData.applyStatus == 4) {
                tvAtionState.setText("进行中");
            } else if (headData.applyStatus == 5) {
                tvAtionState.setText("名额已满");
            }
            // Loads the publisher's image as a circle into the header avatar. The application
            // context from initPage is used for both arguments.
            GlideUtils.showCircleImage(Glide.with(context), context, headData.image, ivPhoto);
            tvName.setText(headData.name);
            // Only the value 0 hides the good-parent badge; any other value leaves its layout
            // visibility unchanged.
            if (headData.isGoodParent == 0) {
                isGoodParent.setVisibility(View.GONE);
            }
            // The live entry is hidden only when isLive is 0, so onClickEvent's live branch can
            // only be reached for activities that have not reported 0.
            if (headData.isLive == 0) {
                llLive.setVisibility(View.GONE);
            }
            // Example: if pushUrl is null or "", liveUrl is taken with isFool 0. If pushUrl is
            // non-empty, it wins even when liveUrl is also set, and isFool becomes 1.
            if (headData.pushUrl != null && !"".equals(headData.pushUrl)) {
                liveUrl = headData.pushUrl;
                isFool = 1;
            } else {
                liveUrl = headData.liveUrl;
                isFool = 0;
            }
            // The volunteer flag takes precedence over acountType. Otherwise acountType 1, 2 or 3
            // picks official, education bureau or school for both labels. Any other value hides
            // only the badge and leaves issueType as it was.
            if (headData.isVolunteer == 1) {
                isVolunteer.setText("志愿者");
                issueType.setText("志愿者发布");
            } else {
                if (headData.acountType == 1) {
                    isVolunteer.setText("官方");
                    issueType.setText("官方发布");
                } else if (headData.acountType == 2) {
                    isVolunteer.setText("教育局");
                    issueType.setText("教育局发布");
                } else if (headData.acountType == 3) {
                    isVolunteer.setText("学校");
                    issueType.setText("学校发布");
                } else {
                    isVolunteer.setVisibility(View.GONE);
                }
            }

            // Activity image is loaded into the custom MyImageView; the body text comes from
            // headData.content.
            GlideUtils.showImageAll(Glide.with(context), headData.actImage, actionImage);
            tvActiondetailContent.setText(headData.content);
            // The count uses the full list size, for example 8 gives "8人已报名", while at most six
            // avatars are shown.
            tvBaomingsum.setText(headData.applyList.size() + "人已报名");
            // Each case shows the first n avatars in order. For example, size 3 fills ivPhoto1 to
            // ivPhoto3 from indexes 0 to 2 and leaves 4 to 6 untouched. A size of 0 shows none,
            // and any size of 6 or more reaches default.
            switch (headData.applyList.size()) {
                case 0:
                    break;
                case 1:
                    ivPhoto1.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, headData.applyList.get(0).image, ivPhoto1);
                    break;
                case 2:
                    ivPhoto1.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, headData.applyList.get(0).image, ivPhoto1);
                    ivPhoto2.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, headData.applyList.get(1).image, ivPhoto2);
                    break;
                case 3:
                    ivPhoto1.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, headData.applyList.get(0).image, ivPhoto1);
                    ivPhoto2.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, headData.applyList.get(1).image, ivPhoto2);
                    ivPhoto3.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, headData.applyList.get(2).image, ivPhoto3);
                    break;
                case 4:
                    ivPhoto1.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, headData.applyList.get(0).image, ivPhoto1);
                    ivPhoto2.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, headData.applyList.get(1).image, ivPhoto2);
                    ivPhoto3.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, headData.applyList.get(2).image, ivPhoto3);
                    ivPhoto4.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, headData.applyList.get(3).image, ivPhoto4);
                    break;
                case 5:
                    ivPhoto1.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, headData.applyList.get(0).image, ivPhoto1);
                    ivPhoto2.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, headData.applyList.get(1).image, ivPhoto2);
                    ivPhoto3.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, headData.applyList.get(2).image, ivPhoto3);
                    ivPhoto4.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, headData.applyList.get(3).image, ivPhoto4);
                    ivPhoto5.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, headData.applyList.get(4).image, ivPhoto5);
                    break;
                // Covers sizes of 6 and above. For a list of 9, indexes 0 to 5 fill all six
                // avatars and the rest are not shown.
                default:
                    ivPhoto1.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, headData.applyList.get(0).image, ivPhoto1);
                    ivPhoto2.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, headData.applyList.get(1).image, ivPhoto2);
                    ivPhoto3.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, headData.applyList.get(2).image, ivPhoto3);
                    ivPhoto4.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, headData.applyList.get(3).image, ivPhoto4);
                    ivPhoto5.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, headData.applyList.get(4).image, ivPhoto5);
                    ivPhoto6.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, headData.applyList.get(5).image, ivPhoto6);
                    break;
            }
        } else {
            // Refresh path after sign-up: repeats the count and avatar logic of the first render
            // without touching the text fields, badges or live URL.
            tvBaomingsum.setText(headData.applyList.size() + "人已报名");
            switch (headData.applyList.size()) {
                case 0:
                    break;
                case 1:
                    ivPhoto1.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, headData.applyList.get(0).image, ivPhoto1);
                    break;
                case 2:
                    ivPhoto1.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, headData.applyList.get(0).image, ivPhoto1);
                    ivPhoto2.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, headData.applyList.get(1).image, ivPhoto2);
                    break;
                case 3:
                    ivPhoto1.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, headData.applyList.get(0).image, ivPhoto1);
                    ivPhoto2.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, headData.applyList.get(1).image, ivPhoto2);
                    ivPhoto3.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, headData.applyList.get(2).image, ivPhoto3);
                    break;
                case 4:
                    ivPhoto1.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, headData.applyList.get(0).image, ivPhoto1);
                    ivPhoto2.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, headData.applyList.get(1).image, ivPhoto2);
                    ivPhoto3.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, headData.applyList.get(2).image, ivPhoto3);
                    ivPhoto4.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, headData.applyList.get(3).image, ivPhoto4);
                    break;
                case 5:
                    ivPhoto1.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, headData.applyList.get(0).image, ivPhoto1);
                    ivPhoto2.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, headData.applyList.get(1).image, ivPhoto2);
                    ivPhoto3.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, headData.applyList.get(2).image, ivPhoto3);
                    ivPhoto4.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, headData.applyList.get(3).image, ivPhoto4);
                    ivPhoto5.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, headData.applyList.get(4).image, ivPhoto5);
                    break;
                default:
                    ivPhoto1.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, headData.applyList.get(0).image, ivPhoto1);
                    ivPhoto2.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, headData.applyList.get(1).image, ivPhoto2);
                    ivPhoto3.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, headData.applyList.get(2).image, ivPhoto3);
                    ivPhoto4.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, headData.applyList.get(3).image, ivPhoto4);
                    ivPhoto5.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, headData.applyList.get(4).image, ivPhoto5);
                    ivPhoto6.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, headData.applyList.get(5).image, ivPhoto6);
                    break;
            }
        }

    }

    /**
     * Must run after actionId is read, because the adapter is constructed with it. Must also run
     * before initListData, whose callback adds to list and calls the adapter.
     */
    private void assignViews() {
        xrfRefreshActiondetails = (XRefreshView) findViewById(R.id.xrf_refresh_actiondetails);
        lvListActiondetail = (ListView) findViewById(R.id.lv_list_actiondetail);
        llActionBaoming = (LinearLayout) findViewById(R.id.ll_action_baoming);
        llActionPinglun = (LinearLayout) findViewById(R.id.ll_action_pinglun);
        llActionShare = (LinearLayout) findViewById(R.id.ll_action_share);
        llActionBaoming.setOnClickListener(this);
        llActionPinglun.setOnClickListener(this);
        llActionShare.setOnClickListener(this);
        list = new ArrayList<>();
        // The adapter receives the activity id and the type string so its rows can build their own
        // requests for this object.
        newAllApplyAdapter = new NewAllApplyActivityAdapter(this, actionId, TYPE + "");
        topRightImgBtn = (ImageButton) findViewById(R.id.ib_top_right);
        // The top-right image button opens the collect/report popup menu instead of the base
        // class's right-button handler.
        topRightImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPop();
            }
        });
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_action_details;
    }

    @Override
    protected String setOnTopTitle() {
        return "活动详情";
    }

    /**
     * Makes the top-right image button visible; its click is wired in assignViews.
     */
    @Override
    protected boolean setTopRightImgBtnVisiable() {
        return true;
    }

    /**
     * *****************************下面为获取网络数据********************************************
     */
    @Override
    protected void initPage() {
        // memberId and toKen fall back to empty strings when nothing is stored, and are sent as-is
        // in every request below.
        context = getApplicationContext();
        memberId = SharedPreferencesUtils.getString(context, "memberId", "");
        toKen = SharedPreferencesUtils.getString(context, "toKen", "");
        // Read before assignViews, because the adapter and all requests use it. It is null if the
        // caller did not supply the extra.
        actionId = getIntent().getStringExtra("actionId");
        // Inflated with no parent; it becomes a ListView header below.
        headView = View.inflate(this, R.layout.headview_actiondetails, null);
        assignHeadViews(headView);
        assignViews();
        // Both requests run asynchronously. The header and list are filled from their callbacks
        // once responses arrive.
        initHeadData(false);
        initListData(page);
        // The header is added before setAdapter, because older Android releases reject
        // addHeaderView once an adapter is set.
        lvListActiondetail.addHeaderView(headView);
        lvListActiondetail.setAdapter(newAllApplyAdapter);
        xrfRefreshActiondetails.setPullRefreshEnable(true);
        xrfRefreshActiondetails.setPullLoadEnable(true);
        lvListActiondetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int postion, long l) {
                // position 0 is the header view
                if (postion != 0) {
                    // Example: tapping position 3 opens index 2 of list, passing that review's id
                    // as rootId along with its author's name and memberId.
                    Intent toApply = new Intent(ActionDetailsActivity.this, ApplyListActivity.class);
                    toApply.putExtra("rootId", list.get(postion - 1).id + "");
                    toApply.putExtra("type", TYPE + "");
                    toApply.putExtra("name", list.get(postion - 1).name);
                    toApply.putExtra("memberId", list.get(postion - 1).memberId + "");
                    toApply.putExtra("objectId", actionId);
                    startActivity(toApply);
                }
            }
        });
        xrfRefreshActiondetails.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                // After a 2000 ms delay, resets to page 1 and refetches. stopRefresh runs as soon
                // as the request starts, not when it finishes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        list.clear();
                        newAllApplyAdapter.setData(list);
                        initListData(page);
                        xrfRefreshActiondetails.stopRefresh();
                    }
                }, 2000);

            }

            @Override
            public void onLoadMore(boolean isSlience) {

                // After 1000 ms, advances page before requesting it. If the request fails,
                // initListData's error handler rolls the field back.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page++;
                        initListData(page);
                        xrfRefreshActiondetails.stopLoadMore();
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

    /*
    获取活动详情头部数据
     */
    public void initHeadData(final boolean isReflash) {
        // Asks for the activity's info with number set to 6. Any exception while parsing or
        // rendering, including a response with null data, is caught and shown as a load-failure
        // toast.
        OkHttpUtils
                .get()
                .url(URL_ACTIONINFO)
                .addParams("key", "mooc")
                .addParams("activityId", actionId)
                .addParams("memberId", memberId)
                .addParams("number", "6")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        ActionContentBean actionContentBean = null;
                        try {
                            actionContentBean = GsonUtils.jsonTobean(response, ActionContentBean.class);
                            // headData is replaced on every successful response, including the
                            // refresh after a sign-up.
                            headData = actionContentBean.data;
                            addData(headData, isReflash);
                        } catch (Exception e) {
                            Toast.makeText(context, "活动详情加载失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * The parameter shadows the page field, so each callback knows which page it requested even if
     * the field changed meanwhile. Each page asks for 10 reviews.
     */
    public void initListData(final int page) {
        OkHttpUtils
                .get()
                .url(URL_ACTIONLIST)
                .addParams("key", "mooc")
                .addParams("objectId", actionId)
                .addParams("type", TYPE + "")
                .addParams("page", page + "")
                .addParams("count", "10")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Example: the field is 3 and the request for page 3 fails, so it drops
                        // back to 2 and the next load-more retries page 3. A late failure for page
                        // 2 after the field reached 3 leaves the field alone, and page 1 is never
                        // decremented.
                        if (page > 1 && page == ActionDetailsActivity.this.page) {
                            ActionDetailsActivity.this.page--;
                        }
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        AllApplyBean allApplyBean = null;
                        try {
                            allApplyBean = GsonUtils.jsonTobean(response, AllApplyBean.class);
                            // Only code 1 appends rows. Other codes are dropped without a message,
                            // while parse errors or null data end in the failure toast.
                            if (allApplyBean.code == 1) {
                                // Pages are appended in the order their responses arrive.
                                list.addAll(allApplyBean.data);
                                newAllApplyAdapter.setData(list);
                            }

                        } catch (Exception e) {
                            Toast.makeText(context, "评论列表加载失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    protected void onClickTopLeftBtn(View view) {
        finish();
    }

    @Override
    protected void onClickTopRightBtn(View view) {
        // The top-right hook also closes the page; the visible right button's click is set
        // directly to showPop in assignViews.
        finish();
    }

    /**
     * Dispatches by view id for the bottom bar, the header's live entry, and the collect and
     * report items of the popup from showPop.
     */
    @Override
    protected void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.ll_action_baoming:
                updataBaoMing();
                break;
            case R.id.ll_action_pinglun:
                if (headData == null) {
                    Toast.makeText(context, "活动详情尚未加载", Toast.LENGTH_SHORT).show();
                    break;
                }
                Intent replyIntent = new Intent(this, ReviewAndReplyActivity.class);
                // Opens the reply screen with REPLYTYPE 1, zero replyId and rootId, and the
                // header's id and memberId. This needs headData, hence the guard above.
                replyIntent.putExtra("REPLYTYPE", 1);
                replyIntent.putExtra("type", TYPE + "");
                replyIntent.putExtra("beMemberId", headData.memberId + "");
                replyIntent.putExtra("replyId", "0");
                replyIntent.putExtra("rootId", "0");
                replyIntent.putExtra("postId", headData.id + "");
                startActivity(replyIntent);
                break;
            case R.id.ll_action_share:
                // A new share helper is built on every click with fixed text and an empty second
                // argument.
                umengShareUtils = new UmengShareUtils(this, "友盟分享就是爽，just a test！http://www.baidu.com", "");
                umengShareUtils.share();
                break;
            case R.id.ll_live:
                // Uses the URL and flag chosen in addData. Before the header loads, they are null
                // and 0.
                Intent toLive = new Intent(this, ActionLiveActivity.class);
                toLive.putExtra("url", liveUrl);
                toLive.putExtra("isFool", isFool);
                startActivity(toLive);
                break;
            case R.id.tv_sc:
                // Collect request. Code 1 confirms and closes the popup. Code 0 with the
                // login-required message opens LoginActivity and finishes the tracked activities,
                // then the failure toast is still shown.
                OkHttpUtils
                        .post()
                        .url(URL_COLLECT)
                        .addParams("memberId", memberId)
                        .addParams("objectId", actionId)
                        .addParams("toKen", toKen)
                        .addParams("key", "mooc")
                        .addParams("type", "activity")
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
                                        Toast.makeText(context, "收藏成功", Toast.LENGTH_SHORT).show();
                                        pw.dismiss();
                                    } else {
                                        if (baseBean.code == 0 && "请登录".equals(baseBean.message)) {
                                            Intent intent = new Intent(context, LoginActivity.class);
                                            startActivity(intent);
                                            MyActivityManager.finishAll();
                                        }
                                        Toast.makeText(context, "收藏失败", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    // The server message is shown only when parsing succeeded
                                    // before the exception was thrown; otherwise the failure is
                                    // silent.
                                    if (baseBean != null) {
                                        Toast.makeText(context, baseBean.message, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        });
                break;
            case R.id.tv_jb:
                // The popup is closed even when the report screen cannot open yet.
                if (headData == null) {
                    pw.dismiss();
                    Toast.makeText(context, "活动详情尚未加载", Toast.LENGTH_SHORT).show();
                    break;
                }
                Intent intent = new Intent(this, ReportActivity.class);
                intent.putExtra("REPORT_NAME", name);
                intent.putExtra("type", TYPE + "");
                intent.putExtra("id", actionId);
                intent.putExtra("memberId", headData.memberId + "");
                startActivity(intent);
                pw.dismiss();
                break;
        }
    }

    /**
     * The success dialog is prepared up front but shown only when the response code is 1. On
     * success, it also posts the sign-up message on EventBus and reloads the header with isReflash
     * true, so only the count and avatars change. Unlike collect, the login redirect here checks
     * only the message, not the code.
     */
    private void updataBaoMing() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setTitle("提示");
        builder.setCancelable(false);
        builder.setMessage("报名成功！请准时参加哦！");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // Sign-up POST authenticated with memberId and toKen for the current actionId.
        OkHttpUtils.post()
                .url(URL_APPLY)
                .addParams("key", "mooc")
                .addParams("memberId", memberId)
                .addParams("toKen", toKen)
                .addParams("activityId", actionId)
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
                                AlertDialog dialog = builder.create();
                                dialog.show();
                                EventBus.getDefault().post(new MsgBean("报名成功"));
                                initHeadData(true);
                            } else {
                                if ("请登录".equals(baseBean.message)) {
                                    Intent intent = new Intent(context, LoginActivity.class);
                                    startActivity(intent);
                                    MyActivityManager.finishAll();
                                }
                                Toast.makeText(context, baseBean.message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            Toast.makeText(context, "报名失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void showPingLunPop() {
        View popView = View.inflate(this, R.layout.pop_pinglun, null);
        // Full-width comment box whose height wraps its content.
        final PopupWindow mPopupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        final EditText talk = (EditText) popView.findViewById(R.id.et_action_talk);


        // The popup's y position is the share button's screen top minus the window's recorded
        // height minus 8 dp, so it sits above the bottom bar.
        int[] location = new int[2];
        llActionShare.getLocationOnScreen(location);

        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // A background drawable is set so that, together with setOutsideTouchable, taps outside
        // the window dismiss it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.showAtLocation(llActionShare, Gravity.NO_GRAVITY, location[0], location[1] - mPopupWindow.getHeight() - AppUtils.dip2px(ActionDetailsActivity.this, 8));
        popView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        popView.findViewById(R.id.iv_sendhf).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed text is echoed in a toast before it is validated; empty or
                // whitespace-only input then stops with the empty-comment message.
                Toast.makeText(context, talk.getText().toString().trim(), Toast.LENGTH_SHORT).show();
                content = talk.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(context, "评论内容不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    // Saves a comment with zero replyId and rootId, using the id field copied from
                    // headData as beMemberId.
                    OkHttpUtils
                            .post()
                            .url(URL_SAY)
                            .addParams("key", "mooc")
                            .addParams("memberId", memberId)
                            .addParams("toKen", toKen)
                            .addParams("type", TYPE + "")
                            .addParams("objectId", actionId)
                            .addParams("replyId", "0")
                            .addParams("rootId", "0")
                            .addParams("content", content)
                            .addParams("beMemberId", id)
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
                                        // On code 1, the list is reset exactly as in onEventAsync
                                        // and the popup closes. On code 0 with the login-required
                                        // message, LoginActivity opens. Other codes and parse
                                        // errors produce no feedback.
                                        if (baseBean.code == 1) {
                                            Toast.makeText(context, "评论成功", Toast.LENGTH_SHORT).show();
                                            page = 1;
                                            list.clear();
                                            newAllApplyAdapter.setData(list);
                                            initListData(page);
                                            mPopupWindow.dismiss();
                                        } else if (baseBean.code == 0 && "请登录".equals(baseBean.message)) {
                                            Intent intent = new Intent(context, LoginActivity.class);
                                            startActivity(intent);
                                            MyActivityManager.finishAll();
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            });
                }

            }
        });

    }

    /**
     * A new popup is created on each call and replaces the pw reference. Its collect and report
     * items use the activity as listener, so their clicks arrive in onClickEvent.
     */
    private void showPop() {
        View contentView = getLayoutInflater().inflate(R.layout.pop_answer_noshare, null);

        contentView.findViewById(R.id.tv_sc).setOnClickListener(this);
        contentView.findViewById(R.id.tv_jb).setOnClickListener(this);
        pw = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        pw.setFocusable(true);
        pw.setBackgroundDrawable(new BitmapDrawable());
        int[] location = new int[2];
        // Placed at the button's window x position and 42 dp below its top, anchored from the
        // top-left.
        topRightImgBtn.getLocationInWindow(location);
        int x = location[0];
        int y = location[1] + AppUtils.dip2px(this, 42);

        pw.showAtLocation(topRightImgBtn, Gravity.TOP | Gravity.LEFT, x, y);
        AnimationSet set = new AnimationSet(false);
        AlphaAnimation alpha = new AlphaAnimation(0.3f, 1.0f);
        alpha.setDuration(200);
        // X scale grows from 0 to 1 with Y fixed at 1, pivoting on the left edge at half height.
        // Combined with the fade from 0.3 to 1, the menu unrolls rightward over 200 ms.
        ScaleAnimation scale = new ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(200);
        set.addAnimation(alpha);
        set.addAnimation(scale);
        contentView.startAnimation(set);
    }
}
