/*
 * Shows one forum post as a ListView header above its paged reply list, and lets the user reply
 * to, like, collect, share or report the post. initPage reads the post id from the intent and the
 * login values from shared preferences, builds the views, then starts two separate GET requests:
 * initData fills the header through addHeadViewData, and initList appends one page of replies to
 * the list that PostReplyAdapter displays. The page counter and the filter pair curIsHost/curDesc
 * are shared by the segmented control, pull-to-refresh, load-more and the comment-success event,
 * so every reload reuses the last chosen filter. listRequestSeq lets a filter switch drop reply
 * pages that are still in flight for the previous filter.
 */
package com.cyteren.moocsapp.index.community.activity;

import android.content.Context;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.andview.refreshview.XRefreshView;
import com.bumptech.glide.Glide;
import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BaseActivity;
import com.cyteren.moocsapp.bean.BaseBean;
import com.cyteren.moocsapp.bean.MsgBean;
import com.cyteren.moocsapp.bean.TalkBean;
import com.cyteren.moocsapp.bean.TopicContentBean;
import com.cyteren.moocsapp.global.MyActivityManager;
import com.cyteren.moocsapp.index.community.adapter.PostReplyAdapter;
import com.cyteren.moocsapp.index.community.adapter.TieContentImgsAdapter;
import com.cyteren.moocsapp.index.community.bigimages.ImagePagerActivity;
import com.cyteren.moocsapp.index.consult.activity.ReportActivity;
import com.cyteren.moocsapp.index.consult.activity.ReviewAndReplyActivity;
import com.cyteren.moocsapp.login.LoginActivity;
import com.cyteren.moocsapp.umengshare.utils.UmengShareUtils;
import com.cyteren.moocsapp.utils.AppUtils;
import com.cyteren.moocsapp.utils.GlideUtils;
import com.cyteren.moocsapp.utils.GsonUtils;
import com.cyteren.moocsapp.utils.SharedPreferencesUtils;
import com.cyteren.moocsapp.view.MyListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 帖子详情界面，头部显示帖子内容，下面是评论列表
 */
public class TopicContentActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    /**
     * Application context set in initPage; used for toasts, Glide loads, preference reads and the
     * login intent in the response callbacks.
     */
    private Context context;
    /**
     * Logged-in member id read from shared preferences in initPage; sent with the detail, collect
     * and like requests.
     */
    private String memberId;
    private String toKen;
    /**
     * Endpoint for the post detail; only initData requests it, and the answer fills the header.
     */
    private String URL_TOPIC = "http://203.0.113.10/WisdomMOOC/rest/post/getPostById.do";
    private XRefreshView xrfRefreshCommdetails;
    private ListView lvListCommdetail;
    //头部ViewList
    private View headView;
    private CircleImageView ivUserphoto;
    private TextView tvUsername;
    private TextView tvItemtime;
    private TextView tvIsjing;
    private TextView tvItemtitle;
    private TextView tvItemcontent;
    private ImageView ivImg1;
    private ImageView ivImg2;
    private ImageView ivImg3;
    private ImageView ivTopicitemleft;
    private TextView tvTopictype;
    private ImageView ivPinglun;
    private TextView tvTopicpinglun;
    private ImageView ivCommdianzan;
    private LinearLayout llPhoto;
    private CircleImageView ivCommphoto1;
    private CircleImageView ivCommphoto2;
    private CircleImageView ivCommphoto3;
    private CircleImageView ivCommphoto4;
    private CircleImageView ivCommphoto5;
    private CircleImageView ivCommphoto6;
    private TextView tvCommdianzansum;
    private MyListView myGV;
    /**
     * One-based page number of the reply list. A filter change, pull-to-refresh or the
     * comment-success event resets it to 1, load-more increments it, and a failed load of the
     * newest page steps it back.
     */
    private int page = 1;
    private PostReplyAdapter postReplyAdapter;
    /**
     * Accumulates the replies of every page loaded so far for the current filter; the same
     * instance is passed to the adapter after each change.
     */
    private List list;
    private String topicId; //帖子id
    /**
     * Endpoint for the paged reply list, requested by initList.
     */
    private String URL_SAY = "http://203.0.113.10/WisdomMOOC/rest/review/getPostReviewList.do";
    /**
     * Collect endpoint, called from the popup's collect item in onClickEvent.
     */
    private String URL_COLLECT = "http://203.0.113.10/WisdomMOOC/rest/member/collect.do";
    /**
     * Like endpoint, called by initDianZan.
     */
    private String URL_POSTDIAN = "http://203.0.113.10/WisdomMOOC/rest/member/praise.do";
    private UmengShareUtils umengShareUtils;
    private String url;
    /**
     * Post detail from the last successful initData; it stays null until then, which is why
     * onClickEvent guards every branch that reads it.
     */
    private TopicContentBean.DataBean data;
    /**
     * Popup created anew by each showPop call; the share, collect and report branches dismiss it.
     */
    private PopupWindow pw;
    private ImageButton topRightImgBtn;
    /**
     * Image URLs of the post, rebuilt only on a full header fill and handed to the image pager
     * when a thumbnail is tapped.
     */
    private String[] urls;
    private SegmentedGroup segument;
    private int num;
    private ImageView foolDianzan;
    /**
     * Last isHost value sent by initList; refresh, load-more and the comment event pass it back so
     * they keep the current filter. It starts at 0, matching the first request in initPage.
     */
    private int curIsHost = 0;
    /**
     * Last desc value sent by initList, reused in the same way; it starts at 1, which the "all"
     * option also sends.
     */
    private int curDesc = 1;
    /**
     * Generation counter for reply requests. Only onCheckedChanged increments it; initList
     * captures it, and a response whose captured value no longer matches is ignored.
     */
    private int listRequestSeq;

    /**
     * 评论成功后的回调
     *
     * @param msg 下面清空并重新请求评论列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAsync(MsgBean msg) {
        // Runs on the main thread. Only the comment-success message triggers a reload: the list is
        // emptied and bound to the adapter first, then page 1 is fetched with the current filter
        // so the new comment appears in place.
        if (TextUtils.equals(msg.getMsg(), "评论成功")) {
            list.clear();
            postReplyAdapter.setData(list);
            page = 1;
            initList(curIsHost, curDesc, page);
        }

    }

    /**
     * Creates the reply adapter with topicId, so it must run after initPage has read the id from
     * the intent; the list is created here before any request can append to it.
     */
    private void assignViews() {
        postReplyAdapter = new PostReplyAdapter(this, topicId, "1");
        list = new ArrayList();

        xrfRefreshCommdetails = (XRefreshView) findViewById(R.id.xrf_refresh_commdetails);
        lvListCommdetail = (ListView) findViewById(R.id.lv_list_commdetail);
        foolDianzan = (ImageView) findViewById(R.id.iv_dianzanfooler);
        // The activity itself is the listener for the footer like button and the reply prompt;
        // both ids are handled in onClickEvent.
        foolDianzan.setOnClickListener(this);
        tv_mesay = (TextView) findViewById(R.id.tv_mesay);
        tv_mesay.setOnClickListener(this);

        segument = (SegmentedGroup) findViewById(R.id.seg);
        // Tab changes arrive in onCheckedChanged, which restarts the reply list with a new filter.
        segument.setOnCheckedChangeListener(this);

        findViewById(R.id.ib_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        topRightImgBtn = (ImageButton) findViewById(R.id.ib_right);
        topRightImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The top-right button only opens the share/collect/report popup; its items are
                // handled in onClickEvent.
                showPop();
            }
        });
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_community_details;
    }

    @Override
    protected boolean setTopVisiable() {
        return false;
    }

    @Override
    protected String setOnTopTitle() {
        return "";
    }

    @Override
    protected void initPage() {

        // The application context outlives this activity, so the network callbacks that hold it do
        // not tie their work to the activity instance.
        this.context = getApplicationContext();
        AppUtils.closeSoftInput(this);
        // The post id must be known before assignViews, because the adapter and every request use
        // it.
        topicId = getIntent().getStringExtra("topicId");
        memberId = SharedPreferencesUtils.getString(context, "memberId", "");
        toKen = SharedPreferencesUtils.getString(context, "toKen", "");

        assignViews();

        //为LISTVIEW添加头部
        headView = View.inflate(this, R.layout.headview_commdetails, null);
        assignHeadViews(headView);
        // The header is added before setAdapter, the order that older ListView versions require
        // for headers to show.
        lvListCommdetail.addHeaderView(headView);
        lvListCommdetail.setAdapter(postReplyAdapter);


        // The first page uses isHost 0 and desc 1, the same pair the "all" tab sends.
        initList(0, 1, page);
        xrfRefreshCommdetails.setPullRefreshEnable(true);
        xrfRefreshCommdetails.setPullLoadEnable(true);

        // false asks addHeadViewData for a full fill of the header rather than the like-only
        // update.
        initData(false);
        xrfRefreshCommdetails.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                // After a two-second delay the list is reset to page 1 and reloaded with the
                // current filter. stopRefresh is called right after the request is sent, not when
                // its answer arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        list.clear();
                        postReplyAdapter.setData(list);
                        initList(curIsHost, curDesc, page);
                        xrfRefreshCommdetails.stopRefresh();
                    }
                }, 2000);
            }

            @Override
            public void onLoadMore(boolean isSlience) {
                // After one second the next page is requested and appended. If that request fails,
                // onError in initList moves page back so the next pull asks for the same page
                // again.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page++;
                        initList(curIsHost, curDesc, page);
                        xrfRefreshCommdetails.stopLoadMore();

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
     * Stores the filter so later reloads reuse it, then sends a GET for ten replies of the given
     * page. Results are appended to list, never replacing it, so callers that want a fresh list
     * must clear it first, as every reset path here does.
     */
    public void initList(int isHost,int desc, final int page) {
        curIsHost = isHost;
        curDesc = desc;
        // Captures the request generation; onCheckedChanged increments the field while this
        // request is in flight when the user changes tabs.
        final int seq = listRequestSeq;
        OkHttpUtils
                .get()
                .url(URL_SAY)//请求的url
                .addParams("type", 1+"")
                .addParams("isHost", isHost +"")
                .addParams("desc",desc+"")
                .addParams("postId", topicId)
                .addParams("page", page + "")
                .addParams("count", "10")
                .addParams("key", "mooc")
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Only a failure of the newest page beyond the first is rolled back.
                        // Example: loading page 3 fails while page is 3, so page becomes 2 and the
                        // next load-more asks for page 3 again; a failed page 1 leaves page at 1.
                        if (page > 1 && page == TopicContentActivity.this.page) {
                            TopicContentActivity.this.page--;
                        }
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Drops a page that belongs to an earlier filter. Example: the "all"
                        // request is sent with seq 0, the user taps another tab so listRequestSeq
                        // becomes 1, and the late "all" page is ignored instead of being mixed
                        // into the new list.
                        if (seq != listRequestSeq) {
                            return;
                        }
                        TalkBean topicSayBean = null;
                        try {
                            topicSayBean = GsonUtils.jsonTobean(response, TalkBean.class);
                            if (topicSayBean.code == 1) {

                                // Only a response whose code is 1 adds replies; any other code
                                // leaves the list as it was.
                                list.addAll(topicSayBean.data);
                                postReplyAdapter.setData(list);
                            }
                        } catch (Exception e) {
                            // A parse failure leaves the bean null and changes nothing; if the
                            // bean was parsed but a later step threw, the current list is rebound
                            // to the adapter.
                            if (topicSayBean != null) {
                                postReplyAdapter.setData(list);
                            }
                        }
                    }
                });
    }

    //网络获取数据,并添加给头部
    public void initData(final boolean isReflash) {
        // GET for the post detail, including up to six members who liked it (the number
        // parameter). isReflash is passed through to addHeadViewData to choose between a full fill
        // and a like-only update.
        OkHttpUtils
                .get()
                .url(URL_TOPIC)//请求的url
                .addParams("memberId", memberId)
                .addParams("postId", topicId)
                .addParams("number", "6")
                .addParams("key", "mooc")
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        TopicContentBean topicContentBean = null;
                        try {
                            topicContentBean = GsonUtils.jsonTobean(response, TopicContentBean.class);
                            // Only code 1 stores the detail in data and fills the header; other
                            // codes leave data as before, null on the first load.
                            if (topicContentBean.code == 1) {

                                data = topicContentBean.data;
                                addHeadViewData(data, isReflash);

                            }
                        } catch (Exception e) {
                            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * With isReflash false it fills every header field, the like state, the avatar row and the
     * image list; with true it redraws only the like count and the avatars, as used after a
     * successful like. The thumbnail click listener is installed in both cases.
     */
    public void addHeadViewData(TopicContentBean.DataBean data1, boolean isReflash) {
        if (!isReflash) {
            GlideUtils.showCircleImage(Glide.with(context), context, data1.image, ivUserphoto);
            tvUsername.setText(data1.name);
            tvItemtime.setText(data1.date);
            if (data1.isBest == 0) {
                tvIsjing.setVisibility(View.GONE);
            } else {
                tvIsjing.setVisibility(View.VISIBLE);
            }
            tvItemtitle.setText(data1.titleText);
            tvItemcontent.setText(data1.contentText);
            tvTopictype.setText(data1.categoryName);
            tvTopicpinglun.setText(data1.replySum + "");

            // Counts above 999 are capped as "999+", for example 1500 shows "999+"; zero hides the
            // avatar row; any other count is shown as is.
            if (data1.praiseSum > 999) {
                tvCommdianzansum.setText("999+");
            } else if (data1.praiseSum == 0) {
                llPhoto.setVisibility(View.GONE);
            } else {
                tvCommdianzansum.setText("" + data1.praiseSum);
            }

            // A post the member has already liked shows the liked icon and disables the footer
            // button, so it cannot be liked twice from this screen.
            if (data1.isPraised == 1) {
                foolDianzan.setImageResource(R.drawable.ic_dianzaned);
                foolDianzan.setEnabled(false);
            } else {
                foolDianzan.setImageResource(R.drawable.ic_dianzan);
                foolDianzan.setEnabled(true);
            }
            //几个显示几个,共6个选项
            switch (data1.praiseSum) {
                // Shows one avatar per like, up to six, and hides the rest. Each case reads
                // praiseMembers from index 0 up to the count minus one, so the list must hold at
                // least min(praiseSum, 6) entries.
                case 0:
                    break;
                case 1:
                    ivCommphoto1.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data1.praiseMembers.get(0).image, ivCommphoto1);

                    ivCommphoto2.setVisibility(View.GONE);
                    ivCommphoto3.setVisibility(View.GONE);
                    ivCommphoto4.setVisibility(View.GONE);
                    ivCommphoto5.setVisibility(View.GONE);
                    ivCommphoto6.setVisibility(View.GONE);
                    break;
                case 2:
                    ivCommphoto1.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data1.praiseMembers.get(0).image, ivCommphoto1);
                    ivCommphoto2.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data1.praiseMembers.get(1).image, ivCommphoto2);
                    ivCommphoto3.setVisibility(View.GONE);
                    ivCommphoto4.setVisibility(View.GONE);
                    ivCommphoto5.setVisibility(View.GONE);
                    ivCommphoto6.setVisibility(View.GONE);
                    break;
                case 3:
                    ivCommphoto1.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data1.praiseMembers.get(0).image, ivCommphoto1);
                    ivCommphoto2.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data1.praiseMembers.get(1).image, ivCommphoto2);
                    ivCommphoto3.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data1.praiseMembers.get(2).image, ivCommphoto3);
                    ivCommphoto4.setVisibility(View.GONE);
                    ivCommphoto5.setVisibility(View.GONE);
                    ivCommphoto6.setVisibility(View.GONE);
                    break;
                case 4:
                    ivCommphoto1.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data1.praiseMembers.get(0).image, ivCommphoto1);
                    ivCommphoto2.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data1.praiseMembers.get(1).image, ivCommphoto2);
                    ivCommphoto3.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data1.praiseMembers.get(2).image, ivCommphoto3);
                    ivCommphoto4.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data1.praiseMembers.get(3).image, ivCommphoto4);
                    ivCommphoto5.setVisibility(View.GONE);
                    ivCommphoto6.setVisibility(View.GONE);
                    break;
                case 5:
                    ivCommphoto1.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data1.praiseMembers.get(0).image, ivCommphoto1);
                    ivCommphoto2.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data1.praiseMembers.get(1).image, ivCommphoto2);
                    ivCommphoto3.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data1.praiseMembers.get(2).image, ivCommphoto3);
                    ivCommphoto4.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data1.praiseMembers.get(3).image, ivCommphoto4);
                    ivCommphoto5.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data1.praiseMembers.get(4).image, ivCommphoto5);

                    ivCommphoto6.setVisibility(View.GONE);
                    break;
                // Every count not matched above, such as 6 or 40, shows all six avatars from
                // praiseMembers entries 0 to 5.
                default:

                    ivCommphoto1.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data1.praiseMembers.get(0).image, ivCommphoto1);
                    ivCommphoto2.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data1.praiseMembers.get(1).image, ivCommphoto2);
                    ivCommphoto3.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data1.praiseMembers.get(2).image, ivCommphoto3);
                    ivCommphoto4.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data1.praiseMembers.get(3).image, ivCommphoto4);
                    ivCommphoto5.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data1.praiseMembers.get(4).image, ivCommphoto5);
                    ivCommphoto6.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data1.praiseMembers.get(5).image, ivCommphoto6);
                    break;
            }
            // The thumbnail list is shown only when the post has at least one image; the adapter
            // also receives the list view itself.
            if (data1.urls != null && data1.urls.size() > 0) {
                myGV.setVisibility(View.VISIBLE);
                myGV.setAdapter(new TieContentImgsAdapter(this, data1.urls, myGV));
            } else {
                myGV.setVisibility(View.GONE);
            }
            //处理图片URL
            if (data1.urls != null) {
                // Copies each image's url into a plain array in order, so a thumbnail's position
                // matches the pager index; a missing list becomes an empty array.
                urls = new String[data1.urls.size()];
                for (int i = 0; i < data1.urls.size(); i++) {
                    urls[i] = data1.urls.get(i).url;
                }
            } else {
                urls = new String[0];
            }

        } else {
            //只刷新赞
            llPhoto.setVisibility(View.VISIBLE);
            // The row is made visible first so that a count rising from zero after a like shows
            // again; a count of zero hides it once more.
            if (data1.praiseSum > 999) {
                tvCommdianzansum.setText("999+");
            } else if (data1.praiseSum == 0) {
                llPhoto.setVisibility(View.GONE);
            } else {
                tvCommdianzansum.setText("" + data1.praiseSum);
            }
            //几个显示几个,共6个选项
            switch (data1.praiseSum) {
                case 0:

                    break;
                case 1:
                    ivCommphoto1.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data1.praiseMembers.get(0).image, ivCommphoto1);

                    ivCommphoto2.setVisibility(View.GONE);
                    ivCommphoto3.setVisibility(View.GONE);
                    ivCommphoto4.setVisibility(View.GONE);
                    ivCommphoto5.setVisibility(View.GONE);
                    ivCommphoto6.setVisibility(View.GONE);
                    break;
                case 2:
                    ivCommphoto1.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data1.praiseMembers.get(0).image, ivCommphoto1);
                    ivCommphoto2.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data1.praiseMembers.get(1).image, ivCommphoto2);
                    ivCommphoto3.setVisibility(View.GONE);
                    ivCommphoto4.setVisibility(View.GONE);
                    ivCommphoto5.setVisibility(View.GONE);
                    ivCommphoto6.setVisibility(View.GONE);
                    break;
                case 3:
                    ivCommphoto1.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data1.praiseMembers.get(0).image, ivCommphoto1);
                    ivCommphoto2.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data1.praiseMembers.get(1).image, ivCommphoto2);
                    ivCommphoto3.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data1.praiseMembers.get(2).image, ivCommphoto3);
                    ivCommphoto4.setVisibility(View.GONE);
                    ivCommphoto5.setVisibility(View.GONE);
                    ivCommphoto6.setVisibility(View.GONE);
                    break;
                case 4:
                    ivCommphoto1.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data1.praiseMembers.get(0).image, ivCommphoto1);
                    ivCommphoto2.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data1.praiseMembers.get(1).image, ivCommphoto2);
                    ivCommphoto3.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data1.praiseMembers.get(2).image, ivCommphoto3);
                    ivCommphoto4.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data1.praiseMembers.get(3).image, ivCommphoto4);
                    ivCommphoto5.setVisibility(View.GONE);
                    ivCommphoto6.setVisibility(View.GONE);
                    break;
                case 5:
                    ivCommphoto1.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data1.praiseMembers.get(0).image, ivCommphoto1);
                    ivCommphoto2.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data1.praiseMembers.get(1).image, ivCommphoto2);
                    ivCommphoto3.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data1.praiseMembers.get(2).image, ivCommphoto3);
                    ivCommphoto4.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data1.praiseMembers.get(3).image, ivCommphoto4);
                    ivCommphoto5.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data1.praiseMembers.get(4).image, ivCommphoto5);

                    ivCommphoto6.setVisibility(View.GONE);
                    break;
                default:

                    ivCommphoto1.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data1.praiseMembers.get(0).image, ivCommphoto1);
                    ivCommphoto2.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data1.praiseMembers.get(1).image, ivCommphoto2);
                    ivCommphoto3.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data1.praiseMembers.get(2).image, ivCommphoto3);
                    ivCommphoto4.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data1.praiseMembers.get(3).image, ivCommphoto4);
                    ivCommphoto5.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data1.praiseMembers.get(4).image, ivCommphoto5);
                    ivCommphoto6.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data1.praiseMembers.get(5).image, ivCommphoto6);
                    break;
            }
        }


        //图片的点击事件
        myGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Reads the urls field when the tap happens, so the array from the latest full
                // fill is used; a like-only refresh does not rebuild it.
                imageBrower(position, urls);
            }
        });

    }

    /**
     * 打开图片查看器
     */
    public void imageBrower(int position, String[] urls2) {
        // Hands the whole URL array and the tapped position to the image pager, which starts at
        // that index.
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls2);
        intent.putExtra("image_index", position);
        startActivity(intent);
    }

    /**
     * Footer prompt that opens the reply screen; assigned in assignViews.
     */
    private TextView tv_mesay;

    /**
     * Looks up every header child inside headView rather than the activity layout, since the
     * header belongs to the list and is not part of the content view.
     */
    private void assignHeadViews(View headView) {
        ivUserphoto = (CircleImageView) headView.findViewById(R.id.iv_reply_userphoto);
        tvUsername = (TextView) headView.findViewById(R.id.tv_reply_username);
        tvItemtime = (TextView) headView.findViewById(R.id.tv_itemtime);
        tvIsjing = (TextView) headView.findViewById(R.id.tv_isjing);
        tvItemtitle = (TextView) headView.findViewById(R.id.tv_itemtitle);
        tvItemcontent = (TextView) headView.findViewById(R.id.tv_itemcontent);
        ivImg1 = (ImageView) headView.findViewById(R.id.iv_img1);
        ivImg2 = (ImageView) headView.findViewById(R.id.iv_img2);
        ivImg3 = (ImageView) headView.findViewById(R.id.iv_img3);
        ivTopicitemleft = (ImageView) headView.findViewById(R.id.iv_topicitemleft);
        tvTopictype = (TextView) headView.findViewById(R.id.tv_topictype);
        ivPinglun = (ImageView) headView.findViewById(R.id.iv_pinglun);
        tvTopicpinglun = (TextView) headView.findViewById(R.id.tv_topicpinglun);
        ivCommdianzan = (ImageView) headView.findViewById(R.id.iv_commdianzan);
        llPhoto = (LinearLayout) headView.findViewById(R.id.ll_content_photo);
        ivCommphoto1 = (CircleImageView) headView.findViewById(R.id.iv_commphoto1);
        ivCommphoto2 = (CircleImageView) headView.findViewById(R.id.iv_commphoto2);
        ivCommphoto3 = (CircleImageView) headView.findViewById(R.id.iv_commphoto3);
        ivCommphoto4 = (CircleImageView) headView.findViewById(R.id.iv_commphoto4);
        ivCommphoto5 = (CircleImageView) headView.findViewById(R.id.iv_commphoto5);
        ivCommphoto6 = (CircleImageView) headView.findViewById(R.id.iv_commphoto6);
        tvCommdianzansum = (TextView) headView.findViewById(R.id.tv_commdianzansum);

        // Tapping the like count opens the list of members who liked the post, through
        // onClickEvent.
        tvCommdianzansum.setOnClickListener(this);

        // List view that shows the post's images inside the header; it is filled and shown or
        // hidden by addHeadViewData.
        myGV = (MyListView) headView.findViewById(R.id.lv_tieImgs);
    }

    @Override
    protected void onClickEvent(View v) {
        // Until the detail has loaded, every click except collect is ignored, and an open popup is
        // closed, because those branches read fields of data. Collect needs only the member id,
        // the post id and the token.
        if (data == null && v.getId() != R.id.tv_sc) {
            if (pw != null) {
                pw.dismiss();
            }
            return;
        }
        switch (v.getId()) {
            case R.id.tv_mesay:
                // Opens the reply screen for a top-level reply to the post: reply id "0", the post
                // author's member id as the recipient, and the post id.
                Intent replyIntent = new Intent(this, ReviewAndReplyActivity.class);
                replyIntent.putExtra("REPLYTYPE", 1);
                replyIntent.putExtra("type", "1");
                replyIntent.putExtra("beMemberId", data.memberId + "");
                replyIntent.putExtra("replyId", "0");
                replyIntent.putExtra("postId", topicId);
                startActivity(replyIntent);
                break;
            case R.id.iv_dianzanfooler:
                initDianZan();
                break;
            case R.id.tv_commdianzansum:

                //跳转到点赞人数列表
                Intent zanIntent = new Intent(this, ZanListActivity.class);
                // Passes the like count and post id as strings to the liker list screen.
                zanIntent.putExtra("praiseSum", data.praiseSum + "");
                zanIntent.putExtra("id", data.id + "");
                startActivity(zanIntent);

                break;

            case R.id.tv_share:
                // Closes the popup, then shares a page link built from the post id through the
                // Umeng share helper.
                pw.dismiss();
                url = "http://www.share-host.example/h5/parent-detail.html?postId=" + data.id;
                umengShareUtils = new UmengShareUtils(this, "家长慕课帖子分享", url);
                umengShareUtils.share();
                break;
            case R.id.tv_sc:
                // POSTs a collect request for this post with the member's id and token. On code 1
                // a success toast shows and the popup closes; otherwise a failure toast shows and
                // the popup stays open.
                OkHttpUtils
                        .post()
                        .url(URL_COLLECT)
                        .addParams("memberId", memberId)
                        .addParams("objectId", topicId)
                        .addParams("toKen", toKen)
                        .addParams("key", "mooc")
                        .addParams("type", "post")
                        .build()//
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
                                        Toast.makeText(context, "收藏失败", Toast.LENGTH_SHORT).show();
                                        // When the server answers with its login-required message,
                                        // the login screen is started and every activity tracked
                                        // by MyActivityManager is finished.
                                        if ("请登录".equals(baseBean.message)) {
                                            Intent intent = new Intent(context, LoginActivity.class);
                                            startActivity(intent);
                                            MyActivityManager.finishAll();
                                        }
                                    }
                                } catch (Exception e) {
                                    if (baseBean != null) {
                                        Toast.makeText(context, baseBean.message, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        });
                break;
            case R.id.tv_jb:
                //进行跳转
                Intent reportIntent = new Intent(this, ReportActivity.class);
                reportIntent.putExtra("REPORT_NAME", data.name);
                reportIntent.putExtra("type", "1");
                reportIntent.putExtra("id", data.id + "");
                reportIntent.putExtra("memberId", data.memberId + "");
                startActivity(reportIntent);

                pw.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 帖子点赞
     */
    private void initDianZan() {
        // POSTs a like for this post with the liker's id and token and the author's id. It must
        // only be called after data is set, which the guard in onClickEvent ensures.
        OkHttpUtils
                .post()
                .url(URL_POSTDIAN)
                .addParams("memberId", memberId)
                .addParams("toKen", toKen)
                .addParams("beMemberId", data.memberId + "")//发帖人的id
                .addParams("objectId", data.id + "")//帖子id
                .addParams("key", "mooc")
                .addParams("type", "post")
                .build()//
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
                                Toast.makeText(context, "点赞成功", Toast.LENGTH_SHORT).show();
                                // On success the button is locked in the liked state at once, and
                                // initData(true) then fetches the new count and liker avatars
                                // without refilling the rest of the header.
                                foolDianzan.setImageResource(R.drawable.ic_dianzaned);
                                foolDianzan.setEnabled(false);
                                initData(true);//刷新，显示点赞变化
                            } else {
                                Toast.makeText(context, "点赞失败", Toast.LENGTH_SHORT).show();
                                // A failed like that carries the login-required message sends the
                                // user to login and finishes all tracked activities, just as the
                                // collect path does.
                                if ("请登录".equals(baseBean.message)) {
                                    Intent intent = new Intent(context, LoginActivity.class);
                                    startActivity(intent);
                                    MyActivityManager.finishAll();
                                }
                            }
                        } catch (Exception e) {
                            if (baseBean != null) {
                                Toast.makeText(context, baseBean.message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    /**
     * 举报／收藏／分享的pop
     */
    private void showPop() {
        // Builds a fresh popup on every call with the share, collect and report items routed to
        // onClickEvent, then places it below the menu button and animates it in.
        View contentView = getLayoutInflater().inflate(R.layout.pop_answer, null);
        contentView.findViewById(R.id.tv_share).setOnClickListener(this);
        contentView.findViewById(R.id.tv_sc).setOnClickListener(this);
        contentView.findViewById(R.id.tv_jb).setOnClickListener(this);

        pw = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pw.setFocusable(true);
        // A background drawable lets the focusable popup close on outside touches and the back
        // key.
        pw.setBackgroundDrawable(new BitmapDrawable());

        int[] location = new int[2];
        topRightImgBtn.getLocationInWindow(location);
        int x = location[0];
        // The popup's left edge lines up with the button, and its top sits 42 dp (converted to
        // pixels) below the button's top in window coordinates.
        int y = location[1] + AppUtils.dip2px(TopicContentActivity.this, 42);
        pw.showAtLocation(topRightImgBtn, Gravity.TOP | Gravity.LEFT, x, y);

        AnimationSet set = new AnimationSet(false);
        AlphaAnimation alpha = new AlphaAnimation(0.3f, 1.0f);
        alpha.setDuration(200);

        // Over 200 ms the popup fades from 30% to full opacity while its width grows from 0 to
        // full, pivoting on its left edge at mid-height, so it unfolds to the right.
        ScaleAnimation scale = new ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                0.5f);
        scale.setDuration(200);

        set.addAnimation(alpha);
        set.addAnimation(scale);
        contentView.startAnimation(set);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Incremented before any reload so that every reply page requested under the old filter is
        // discarded when it arrives.
        listRequestSeq++;
        // Each tab maps to an (isHost, desc) pair: all is (0, 1), the second tab is (1, 1), and
        // the reverse-time tab is (0, 0). Each one clears the list and restarts from page 1. An id
        // not listed sends no request.
        switch (i) {
            case R.id.all://全部
                list.clear();
                postReplyAdapter.setData(list);
                page = 1;
                initList(0, 1, page);
                break;
            case R.id.fool://只看大咖
                list.clear();
                postReplyAdapter.setData(list);
                page = 1;
                initList(1, 1, page);
                break;
            case R.id.dao://按时间倒序
                list.clear();
                postReplyAdapter.setData(list);
                page = 1;
                initList(0, 0, page);
                break;

        }
    }

}
