/*
 * Shows one video with a header of praise and comment details above a paged comment list. initPage
 * reads the member id and token from shared preferences and the video id and type from the intent,
 * builds the list and header views, then starts two independent requests. initData fetches header
 * data from one of three endpoints chosen by type, and initList fetches comment pages into the
 * shared list. shareData or coverData stays null until the header request parses, and the click
 * handlers that read them check headNotLoaded first. A successful praise reloads only the praise
 * part of the header; pull-to-refresh or a matching EventBus message restarts comments from page
 * 1.
 */
package com.cyteren.moocsapp.index.goodparent.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.andview.refreshview.XRefreshView;
import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BaseActivity;
import com.cyteren.moocsapp.bean.AllApplyBean;
import com.cyteren.moocsapp.bean.BaseBean;
import com.cyteren.moocsapp.bean.MsgBean;
import com.cyteren.moocsapp.bean.VideoCoverBean;
import com.cyteren.moocsapp.bean.VideoShareContentBean;
import com.cyteren.moocsapp.global.MyActivityManager;
import com.cyteren.moocsapp.index.community.activity.ApplyListActivity;
import com.cyteren.moocsapp.index.community.activity.ZanListActivity;
import com.cyteren.moocsapp.index.community.adapter.NewAllApplyActivityAdapter;
import com.cyteren.moocsapp.index.consult.activity.ReviewAndReplyActivity;
import com.cyteren.moocsapp.login.LoginActivity;
import com.cyteren.moocsapp.umengshare.utils.UmengShareUtils;
import com.cyteren.moocsapp.utils.AppUtils;
import com.cyteren.moocsapp.utils.GlideUtils;
import com.cyteren.moocsapp.utils.GsonUtils;
import com.cyteren.moocsapp.utils.SharedPreferencesUtils;
import com.cyteren.moocsapp.videoplayer.MyVideoPlayerStandard;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Views given this activity as their click listener are handled by id in onClickEvent, and
 * setLayout supplies the list layout that holds the refresh view, list, footer praise icon and
 * comment entry.
 */
public class GoodParentShareActivity extends BaseActivity {


    /**
     * Header endpoint for type 4; the type 5 and type 6 endpoints follow, and all three are called
     * with the same id, number, key and memberId parameters.
     */
    private String URL_SHAREVIDEO = "http://203.0.113.1/WisdomMOOC/rest/good/getShareMediaById.do";
    private String URL_COVER = "http://203.0.113.1/WisdomMOOC/rest/good/getInterviewMediaById.do";
    private String URL_LIBRARY = "http://203.0.113.1/WisdomMOOC/rest/good/getResourceMediaById.do";
    private TextView sayNum;
    /**
     * Current comment page, starting at 1. Refresh resets it to 1, load-more increments it before
     * requesting, and a failed request for the current page above 1 steps it back by one.
     */
    private int page = 1;
    /**
     * Header data for type 4, null until the share response parses; headNotLoaded checks it before
     * clicks read its memberId or praiseSum.
     */
    private VideoShareContentBean.DataBean shareData;
    /**
     * Comment list endpoint, queried with the object id, type, page and a page size of 10.
     */
    private String URL_SAY = "http://203.0.113.1/WisdomMOOC/rest//review/getReviewList.do";
    /**
     * Praise endpoint posted by initDianZan with the member credentials and the target member.
     */
    private String URL_POSTDIAN = "http://203.0.113.1/WisdomMOOC/rest/member/praise.do";
    /**
     * Read from the intent extra "id"; sent as id for the header, objectId for comments and
     * praise, and postId for a new reply.
     */
    private String videoId;
    private MyVideoPlayerStandard myVideoPlayerStandard;
    private TextView tvTitle;
    private TextView name;
    private ImageView backIV;
    private View headView;
    private TextView time;
    private LinearLayout llCover;
    private LinearLayout llZan;
    /**
     * Six avatar slots in the header, filled in order from the first six entries of the praise
     * list.
     */
    private CircleImageView ivCommphoto1;
    private CircleImageView ivCommphoto2;
    private CircleImageView ivCommphoto3;
    private CircleImageView ivCommphoto4;
    private CircleImageView ivCommphoto5;
    private CircleImageView ivCommphoto6;
    private TextView tvCommdianzansum;
    /**
     * memberId and toKen are read once in initPage, defaulting to empty strings when absent.
     */
    private String memberId;
    private String toKen;
    private UmengShareUtils umengShareUtils;
    /**
     * Every comment loaded so far across all pages; the adapter is handed this same list after
     * each change, and row clicks index into it with position minus one.
     */
    private List<AllApplyBean.DataBean> list;
    private NewAllApplyActivityAdapter newAllApplyAdapter;
    private ImageView foolDianzan;
    /**
     * The application context rather than the activity, used for preferences, toasts and Glide
     * loads.
     */
    private Context context;
    /**
     * Header data for types 5 and 6, which share one bean type; null until a response parses.
     */
    private VideoCoverBean.DataBean coverData;
    private XRefreshView xRefreshView;
    private ListView listview;
    /**
     * Content type from the intent extra "type", default 0. Values 4, 5 and 6 pick the header
     * endpoint and bean; any other value loads no header. It is also sent as the comment type and
     * passed on to other screens as text.
     */
    private int TYPE;
    /**
     * Filled from the loaded header's memberId just before a reply screen is opened or a praise is
     * posted.
     */
    private String beMemberId;
    private ImageView shareIV;

    private TextView tv_mesay;

    /**
     * Must run after videoId and TYPE are read, because the adapter takes both at construction.
     * Also creates the comment list and registers the footer praise icon and comment entry for
     * onClickEvent.
     */
    private void assignViews() {
        newAllApplyAdapter = new NewAllApplyActivityAdapter(context, videoId, TYPE + "");

        list = new ArrayList<>();

        xRefreshView = (XRefreshView) findViewById(R.id.xrf_refresh_commdetails);
        listview = (ListView) findViewById(R.id.lv_list_commdetail);

        foolDianzan = (ImageView) findViewById(R.id.iv_dianzanfooler);
        foolDianzan.setOnClickListener(this);
        tv_mesay = (TextView) findViewById(R.id.tv_mesay);
        tv_mesay.setOnClickListener(this);
    }

    @Override
    protected int setLayout() {
        return R.layout.goodparent_videocontent_listview;
    }

    @Override
    protected boolean setTopVisiable() {
        return false;
    }

    @Override
    protected String setOnTopTitle() {
        return "";
    }

    /**
     * Despite its name it runs on the main thread, so it may touch views. Only the one matching
     * message text triggers a reload: page back to 1, list emptied and pushed to the adapter so
     * old rows disappear, then page 1 fetched again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAsync(MsgBean msg) {
        if (TextUtils.equals(msg.getMsg(), "评论成功")) {
            page = 1;
            list.clear();
            newAllApplyAdapter.setData(list);
            initList(page);
        }
    }

    @Override
    protected void initPage() {
        // Set first, since the preference reads just below need it.
        context = getApplicationContext();
        AppUtils.closeSoftInput(this);//关闭软键盘
        memberId = SharedPreferencesUtils.getString(context, "memberId", "");
        toKen = SharedPreferencesUtils.getString(context, "toKen", "");
        Intent intent=this.getIntent();
        // Both extras must be read before assignViews, which builds the adapter from them.
        videoId=intent.getStringExtra("id");
        TYPE = intent.getIntExtra("type", 0);
        assignViews();
        xRefreshView.setPullRefreshEnable(true);
        xRefreshView.setPullLoadEnable(true);

        // Inflated without a parent and bound before initData, because the header response
        // handlers write straight into these views.
        headView = View.inflate(this, R.layout.videohead_goodparent_share, null);
        assignHeadViews(headView);

        initData(false);

        // The header goes in before setAdapter; older platform versions reject addHeaderView once
        // an adapter is set.
        listview.addHeaderView(headView);
        listview.setAdapter(newAllApplyAdapter);
        // Starts the first comment page, page 1, independently of the header request.
        initList(page);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
                // position 0 is the header view
                if (postion != 0) {
                    Intent toApply = new Intent(GoodParentShareActivity.this, ApplyListActivity.class);
                    // The header shifts rows by one, so tapping position 3 opens the comment at
                    // list.get(2).
                    toApply.putExtra("rootId", list.get(postion - 1).id + "");
                    toApply.putExtra("type", TYPE + "");
                    toApply.putExtra("name", list.get(postion - 1).name);
                    toApply.putExtra("memberId", list.get(postion - 1).memberId + "");
                    toApply.putExtra("objectId", videoId);
                    startActivity(toApply);
                }

            }
        });

        xRefreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                // Runs two seconds later on a new main-thread Handler. stopRefresh is called as
                // soon as the page 1 request is queued, not when it returns.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;

                        // Cleared first; otherwise the fresh page 1 would be appended after the
                        // rows already shown.
                        list.clear();
                        newAllApplyAdapter.setData(list);

                        initList(page);

                        xRefreshView.stopRefresh();
                    }
                }, 2 * 1000);

            }

            @Override
            public void onLoadMore(boolean isSlience) {

                // One second delay; stopLoadMore likewise runs right after the request is queued.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Incremented before the request, so a failure has to undo it; initList's
                        // onError does that.
                        page++;

                        initList(page);

                        xRefreshView.stopLoadMore();
                    }
                }, 1 * 1000);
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
     * Fetches one page of ten comments and appends it to list. The parameter shadows the page
     * field, which lets the error callback tell whether the page that failed is still the current
     * one.
     */
    public void initList(final int page) {
        OkHttpUtils
                .get()
                .url(URL_SAY)
                .addParams("key", "mooc")
                .addParams("objectId", videoId)
                .addParams("type", TYPE + "")
                .addParams("page", page + "")
                .addParams("count", "10")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Example: load-more moves page to 3 and the request fails; the parameter
                        // is 3 and the field is 3, so the field drops to 2 and the next load-more
                        // asks for 3 again. Page 1 is never stepped back.
                        if (page > 1 && page == GoodParentShareActivity.this.page) {
                            GoodParentShareActivity.this.page--;
                        }
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        AllApplyBean allApplyBean = null;
                        try {
                            allApplyBean = GsonUtils.jsonTobean(response, AllApplyBean.class);
                            // Only code 1 appends; any other code leaves the list unchanged with
                            // no message. A null data list makes addAll throw, which lands in the
                            // catch below.
                            if (allApplyBean.code == 1) {
                                list.addAll(allApplyBean.data);
                                newAllApplyAdapter.setData(list);
                            }
                        } catch (Exception e) {
                            // Covers malformed JSON and missing fields alike.
                            Toast.makeText(context, "评论加载失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Requests header data for the current TYPE. isReflash is passed through to the binder: false
     * binds the whole header, true updates only the praise count and avatars.
     */
    public void initData(boolean isReflash) {

        switch (TYPE) {
            case 4:
                // The number parameter matches the six avatar slots the binders fill.
                OkHttpUtils.get().url(URL_SHAREVIDEO)
                        .addParams("id", videoId)
                        .addParams("number", "6")
                        .addParams("key", "mooc")
                        .addParams("memberId", memberId)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                VideoShareContentBean ContentBean = null;
                                try {
                                    ContentBean = GsonUtils.jsonTobean(response, VideoShareContentBean.class);
                                    // Stored before binding, so headNotLoaded turns false even if
                                    // binding then throws.
                                    shareData = ContentBean.data;

                                    addShareHeadViewData(shareData, isReflash);//设置头部数据
                                } catch (Exception e) {
                                    Toast.makeText(context, "数据加载失败", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                break;

            case 5:
                // Type 5 uses its own endpoint but parses into VideoCoverBean and coverData.
                OkHttpUtils.get().url(URL_COVER)
                        .addParams("id", videoId)
                        .addParams("number", "6")
                        .addParams("key", "mooc")
                        .addParams("memberId", memberId)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                VideoCoverBean ContentBean = null;
                                try {
                                    ContentBean = GsonUtils.jsonTobean(response, VideoCoverBean.class);
                                    coverData = ContentBean.data;

                                    addCoverHeadViewData(coverData, isReflash);//设置头部数据
                                } catch (Exception e) {
                                    Toast.makeText(context, "数据加载失败", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                break;
            case 6:
                // Type 6 has a different endpoint and the same bean and binder as type 5.
                OkHttpUtils.get().url(URL_LIBRARY)
                        .addParams("id", videoId)
                        .addParams("number", "6")
                        .addParams("key", "mooc")
                        .addParams("memberId", memberId)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                VideoCoverBean ContentBean = null;
                                try {
                                    ContentBean = GsonUtils.jsonTobean(response, VideoCoverBean.class);
                                    coverData = ContentBean.data;

                                    addCoverHeadViewData(coverData, isReflash);//设置头部数据
                                } catch (Exception e) {
                                    Toast.makeText(context, "数据加载失败", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                break;
        }

    }

    /**
     * On first load binds the player URL, title and description, and hides the cover block and
     * time line. On a refresh it leaves those alone and rewrites only the praise count, the praise
     * block visibility and the avatars.
     */
    public void addCoverHeadViewData(VideoCoverBean.DataBean data, boolean isReflash) {//设置头部数据
        if (!isReflash) {
            myVideoPlayerStandard.setUp(data.url, "");// 设置播放地址
            ImageLoader.getInstance().displayImage("", myVideoPlayerStandard.ivThumb);//设置缩略图
            llCover.setVisibility(View.GONE);
            tvTitle.setText(data.title);
            name.setText(data.description);
            time.setVisibility(View.GONE);

            // Counts above 999 are capped: 1200 shows "999+", 37 shows "37". A count of zero hides
            // the whole praise block instead.
            if (data.praiseSum > 999) {
                tvCommdianzansum.setText("999+");
            } else {
                if (data.praiseSum == 0) {
                    llZan.setVisibility(View.GONE);
                } else {
                    tvCommdianzansum.setText(data.praiseSum + "");
                }
            }
            // Uses full-width parentheses around the comment count.
            sayNum.setText("评论  （" + data.reviewSum + "）");
            // isPraised 1 shows the praised icon and disables the footer icon so the member cannot
            // praise again.
            if (data.isPraised == 1) {
                foolDianzan.setImageResource(R.drawable.ic_dianzaned);
                foolDianzan.setEnabled(false);
            } else {
                foolDianzan.setImageResource(R.drawable.ic_dianzan);
                foolDianzan.setEnabled(true);
            }

            // For 1 to 5 praises shows that many avatars from praiseList in order and hides the
            // rest; default covers 6 or more and shows all six. Each case reads praiseList up to
            // index min(count, 6) - 1, so the list must hold at least that many entries. Zero
            // changes no avatars.
            switch (data.praiseSum) {
                case 0:

                    break;
                case 1:

                    ivCommphoto1.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data.praiseList.get(0).image, ivCommphoto1);
                    ivCommphoto2.setVisibility(View.GONE);
                    ivCommphoto3.setVisibility(View.GONE);
                    ivCommphoto4.setVisibility(View.GONE);
                    ivCommphoto5.setVisibility(View.GONE);
                    ivCommphoto6.setVisibility(View.GONE);
                    break;
                case 2:

                    ivCommphoto1.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data.praiseList.get(0).image, ivCommphoto1);
                    ivCommphoto2.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data.praiseList.get(1).image, ivCommphoto2);
                    ivCommphoto3.setVisibility(View.GONE);
                    ivCommphoto4.setVisibility(View.GONE);
                    ivCommphoto5.setVisibility(View.GONE);
                    ivCommphoto6.setVisibility(View.GONE);
                    break;
                case 3:

                    ivCommphoto1.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data.praiseList.get(0).image, ivCommphoto1);
                    ivCommphoto2.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data.praiseList.get(1).image, ivCommphoto2);
                    ivCommphoto3.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data.praiseList.get(2).image, ivCommphoto3);
                    ivCommphoto4.setVisibility(View.GONE);
                    ivCommphoto5.setVisibility(View.GONE);
                    ivCommphoto6.setVisibility(View.GONE);
                    break;
                case 4:

                    ivCommphoto1.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data.praiseList.get(0).image, ivCommphoto1);
                    ivCommphoto2.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data.praiseList.get(1).image, ivCommphoto2);
                    ivCommphoto3.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data.praiseList.get(2).image, ivCommphoto3);
                    ivCommphoto4.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data.praiseList.get(3).image, ivCommphoto4);
                    ivCommphoto5.setVisibility(View.GONE);
                    ivCommphoto6.setVisibility(View.GONE);
                    break;
                case 5:

                    ivCommphoto1.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data.praiseList.get(0).image, ivCommphoto1);
                    ivCommphoto2.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data.praiseList.get(1).image, ivCommphoto2);
                    ivCommphoto3.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data.praiseList.get(2).image, ivCommphoto3);
                    ivCommphoto4.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data.praiseList.get(3).image, ivCommphoto4);
                    ivCommphoto5.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data.praiseList.get(4).image, ivCommphoto5);
                    ivCommphoto6.setVisibility(View.GONE);
                    break;
                default:

                    ivCommphoto1.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data.praiseList.get(0).image, ivCommphoto1);
                    ivCommphoto2.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data.praiseList.get(1).image, ivCommphoto2);
                    ivCommphoto3.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data.praiseList.get(2).image, ivCommphoto3);
                    ivCommphoto4.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data.praiseList.get(3).image, ivCommphoto4);
                    ivCommphoto5.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data.praiseList.get(4).image, ivCommphoto5);
                    ivCommphoto6.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data.praiseList.get(5).image, ivCommphoto6);
                    break;

            }
        } else {
            // On refresh the praise block is made visible again for a nonzero count, since the
            // first load may have hidden it at zero.
            if (data.praiseSum> 999) {
                tvCommdianzansum.setText("999+");
            } else {
                if ( data.praiseSum== 0) {
                    llZan.setVisibility(View.GONE);
                } else {
                    llZan.setVisibility(View.VISIBLE);
                    tvCommdianzansum.setText(data.praiseSum + "");
                }
            }

            // Same avatar rules as the first load, driven by the refreshed praiseSum and
            // praiseList.
            switch (data.praiseSum) {
                case 0:

                    break;
                case 1:

                    ivCommphoto1.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data.praiseList.get(0).image, ivCommphoto1);
                    ivCommphoto2.setVisibility(View.GONE);
                    ivCommphoto3.setVisibility(View.GONE);
                    ivCommphoto4.setVisibility(View.GONE);
                    ivCommphoto5.setVisibility(View.GONE);
                    ivCommphoto6.setVisibility(View.GONE);
                    break;
                case 2:

                    ivCommphoto1.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data.praiseList.get(0).image, ivCommphoto1);
                    ivCommphoto2.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data.praiseList.get(1).image, ivCommphoto2);
                    ivCommphoto3.setVisibility(View.GONE);
                    ivCommphoto4.setVisibility(View.GONE);
                    ivCommphoto5.setVisibility(View.GONE);
                    ivCommphoto6.setVisibility(View.GONE);
                    break;
                case 3:

                    ivCommphoto1.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data.praiseList.get(0).image, ivCommphoto1);
                    ivCommphoto2.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data.praiseList.get(1).image, ivCommphoto2);
                    ivCommphoto3.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data.praiseList.get(2).image, ivCommphoto3);
                    ivCommphoto4.setVisibility(View.GONE);
                    ivCommphoto5.setVisibility(View.GONE);
                    ivCommphoto6.setVisibility(View.GONE);
                    break;
                case 4:

                    ivCommphoto1.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data.praiseList.get(0).image, ivCommphoto1);
                    ivCommphoto2.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data.praiseList.get(1).image, ivCommphoto2);
                    ivCommphoto3.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data.praiseList.get(2).image, ivCommphoto3);
                    ivCommphoto4.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data.praiseList.get(3).image, ivCommphoto4);
                    ivCommphoto5.setVisibility(View.GONE);
                    ivCommphoto6.setVisibility(View.GONE);
                    break;
                case 5:

                    ivCommphoto1.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data.praiseList.get(0).image, ivCommphoto1);
                    ivCommphoto2.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data.praiseList.get(1).image, ivCommphoto2);
                    ivCommphoto3.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data.praiseList.get(2).image, ivCommphoto3);
                    ivCommphoto4.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data.praiseList.get(3).image, ivCommphoto4);
                    ivCommphoto5.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data.praiseList.get(4).image, ivCommphoto5);
                    ivCommphoto6.setVisibility(View.GONE);
                    break;
                default:

                    ivCommphoto1.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data.praiseList.get(0).image, ivCommphoto1);
                    ivCommphoto2.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data.praiseList.get(1).image, ivCommphoto2);
                    ivCommphoto3.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data.praiseList.get(2).image, ivCommphoto3);
                    ivCommphoto4.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data.praiseList.get(3).image, ivCommphoto4);
                    ivCommphoto5.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data.praiseList.get(4).image, ivCommphoto5);
                    ivCommphoto6.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data.praiseList.get(5).image, ivCommphoto6);
                    break;

            }

        }
    }

    /**
     * Binds type 4 share data. Differs from the cover binder: the name line joins year, area and
     * name, the recording time is shown, zero praises show "0" instead of hiding the block, and
     * the avatar cases only make views visible, never hide them.
     */
    public void addShareHeadViewData(VideoShareContentBean.DataBean data, boolean isReflash) {//设置头部数据
        if (!isReflash) {
            myVideoPlayerStandard.setUp(data.url, "");// 设置播放地址
            ImageLoader.getInstance().displayImage("", myVideoPlayerStandard.ivThumb);//设置缩略图

            tvTitle.setText(data.title);
            name.setText(data.year + "年度" + "-" + data.area + "-好家长-" + data.name);
            time.setText("录制时间：" + data.date);

            // Same 999 cap as the cover header: 1500 shows "999+".
            if (data.praiseSum > 999) {
                tvCommdianzansum.setText("999+");
            } else {
                tvCommdianzansum.setText(data.praiseSum + "");
            }
            // Uses ASCII parentheses, unlike the cover header.
            sayNum.setText("评论  (" + data.reviewSum + ")");
            if (data.isPraised == 1) {
                foolDianzan.setImageResource(R.drawable.ic_dianzaned);
                foolDianzan.setEnabled(false);
            } else {
                foolDianzan.setImageResource(R.drawable.ic_dianzan);
                foolDianzan.setEnabled(true);
            }

            // Avatars come from praiseMembers; for 1 to 5 praises the first count slots are shown,
            // default shows six, and each case needs praiseMembers to hold at least that many
            // entries.
            switch (data.praiseSum) {
                case 0:

                    break;
                case 1:

                    ivCommphoto1.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data.praiseMembers.get(0).image, ivCommphoto1);

                    break;
                case 2:

                    ivCommphoto1.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data.praiseMembers.get(0).image, ivCommphoto1);
                    ivCommphoto2.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data.praiseMembers.get(1).image, ivCommphoto2);
                    break;
                case 3:

                    ivCommphoto1.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data.praiseMembers.get(0).image, ivCommphoto1);
                    ivCommphoto2.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data.praiseMembers.get(1).image, ivCommphoto2);
                    ivCommphoto3.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data.praiseMembers.get(2).image, ivCommphoto3);

                    break;
                case 4:

                    ivCommphoto1.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data.praiseMembers.get(0).image, ivCommphoto1);
                    ivCommphoto2.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data.praiseMembers.get(1).image, ivCommphoto2);
                    ivCommphoto3.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data.praiseMembers.get(2).image, ivCommphoto3);
                    ivCommphoto4.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data.praiseMembers.get(3).image, ivCommphoto4);
                    break;
                case 5:

                    ivCommphoto1.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data.praiseMembers.get(0).image, ivCommphoto1);
                    ivCommphoto2.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data.praiseMembers.get(1).image, ivCommphoto2);
                    ivCommphoto3.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data.praiseMembers.get(2).image, ivCommphoto3);
                    ivCommphoto4.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data.praiseMembers.get(3).image, ivCommphoto4);
                    ivCommphoto5.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data.praiseMembers.get(4).image, ivCommphoto5);
                    break;
                default:

                    ivCommphoto1.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data.praiseMembers.get(0).image, ivCommphoto1);
                    ivCommphoto2.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data.praiseMembers.get(1).image, ivCommphoto2);
                    ivCommphoto3.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data.praiseMembers.get(2).image, ivCommphoto3);
                    ivCommphoto4.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data.praiseMembers.get(3).image, ivCommphoto4);
                    ivCommphoto5.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data.praiseMembers.get(4).image, ivCommphoto5);
                    ivCommphoto6.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data.praiseMembers.get(5).image, ivCommphoto6);
                    break;

            }
        } else {
            // Refresh path: only the count and avatars are rewritten; player, title, name and time
            // keep their first-load values.
            if (data.praiseSum> 999) {
                tvCommdianzansum.setText("999+");
            } else {
                tvCommdianzansum.setText(data.praiseSum + "");
            }

            // Same avatar cases as the first load above.
            switch (data.praiseSum) {
                case 0:

                    break;
                case 1:

                    ivCommphoto1.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data.praiseMembers.get(0).image, ivCommphoto1);

                    break;
                case 2:

                    ivCommphoto1.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data.praiseMembers.get(0).image, ivCommphoto1);
                    ivCommphoto2.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data.praiseMembers.get(1).image, ivCommphoto2);
                    break;
                case 3:

                    ivCommphoto1.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data.praiseMembers.get(0).image, ivCommphoto1);
                    ivCommphoto2.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data.praiseMembers.get(1).image, ivCommphoto2);
                    ivCommphoto3.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data.praiseMembers.get(2).image, ivCommphoto3);

                    break;
                case 4:

                    ivCommphoto1.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data.praiseMembers.get(0).image, ivCommphoto1);
                    ivCommphoto2.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data.praiseMembers.get(1).image, ivCommphoto2);
                    ivCommphoto3.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data.praiseMembers.get(2).image, ivCommphoto3);
                    ivCommphoto4.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data.praiseMembers.get(3).image, ivCommphoto4);
                    break;
                case 5:

                    ivCommphoto1.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data.praiseMembers.get(0).image, ivCommphoto1);
                    ivCommphoto2.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data.praiseMembers.get(1).image, ivCommphoto2);
                    ivCommphoto3.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data.praiseMembers.get(2).image, ivCommphoto3);
                    ivCommphoto4.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data.praiseMembers.get(3).image, ivCommphoto4);
                    ivCommphoto5.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data.praiseMembers.get(4).image, ivCommphoto5);
                    break;
                default:

                    ivCommphoto1.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data.praiseMembers.get(0).image, ivCommphoto1);
                    ivCommphoto2.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data.praiseMembers.get(1).image, ivCommphoto2);
                    ivCommphoto3.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data.praiseMembers.get(2).image, ivCommphoto3);
                    ivCommphoto4.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data.praiseMembers.get(3).image, ivCommphoto4);
                    ivCommphoto5.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data.praiseMembers.get(4).image, ivCommphoto5);
                    ivCommphoto6.setVisibility(View.VISIBLE);
                    GlideUtils.showCircleImage(Glide.with(context), context, data.praiseMembers.get(5).image, ivCommphoto6);
                    break;

            }

        }
    }


    /**
     * Looks views up in headView rather than the activity, because the header is not yet attached
     * to the list when this runs.
     */
    private void assignHeadViews(View headView) {
        backIV = (ImageView) headView.findViewById(R.id.backIV);
        shareIV = (ImageView) headView.findViewById(R.id.shareIV);
        myVideoPlayerStandard = (MyVideoPlayerStandard) headView.findViewById(R.id.view_video);
        myVideoPlayerStandard.sb.setEnabled(true);

        llCover = (LinearLayout) headView.findViewById(R.id.ll_cover);
        tvTitle = (TextView) headView.findViewById(R.id.tv_title);
        name = (TextView) headView.findViewById(R.id.name);
        time = (TextView) headView.findViewById(R.id.time);
        sayNum = (TextView) headView.findViewById(R.id.tv_sayNum);

        llZan = (LinearLayout) headView.findViewById(R.id.ll_zan);
        ivCommphoto1 = (CircleImageView) headView.findViewById(R.id.iv_commphoto1);
        ivCommphoto2 = (CircleImageView) headView.findViewById(R.id.iv_commphoto2);
        ivCommphoto3 = (CircleImageView) headView.findViewById(R.id.iv_commphoto3);
        ivCommphoto4 = (CircleImageView) headView.findViewById(R.id.iv_commphoto4);
        ivCommphoto5 = (CircleImageView) headView.findViewById(R.id.iv_commphoto5);
        ivCommphoto6 = (CircleImageView) headView.findViewById(R.id.iv_commphoto6);
        tvCommdianzansum = (TextView) headView.findViewById(R.id.tv_commdianzansum);
        // The praise count, back and share icons in the header all route to onClickEvent.
        tvCommdianzansum.setOnClickListener(this);

        backIV.setOnClickListener(this);
        shareIV.setOnClickListener(this);
    }

    /**
     * Reply, praise and praise-list clicks all need the header data, so each first returns early
     * through headNotLoaded; share and back do not.
     */
    @Override
    protected void onClickEvent(View v) {

        switch (v.getId()) {

            case R.id.tv_mesay:
                if (headNotLoaded()) {
                    break;
                }

                Intent replyIntent = new Intent(this, ReviewAndReplyActivity.class);
                replyIntent.putExtra("REPLYTYPE", 1);
                replyIntent.putExtra("type", TYPE + "");
                // Types 5 and 6 both take the replied-to member from coverData.
                if (TYPE == 4) {
                    beMemberId = shareData.memberId + "";
                } else if (TYPE == 5) {
                    beMemberId = coverData.memberId + "";
                } else if (TYPE == 6) {
                    beMemberId = coverData.memberId + "";
                }
                replyIntent.putExtra("beMemberId", beMemberId);
                // A new top-level reply is sent with replyId and rootId "0", while tapping a
                // comment row sends that comment's own id as rootId to ApplyListActivity.
                replyIntent.putExtra("replyId", "0");
                replyIntent.putExtra("rootId", "0");
                replyIntent.putExtra("postId", videoId);
                startActivity(replyIntent);

                break;
            case R.id.iv_dianzanfooler:
                if (headNotLoaded()) {
                    break;
                }
                if (TYPE == 4) {
                    beMemberId = shareData.memberId + "";
                } else if (TYPE == 5) {
                    beMemberId = coverData.memberId + "";
                } else if (TYPE == 6) {
                    beMemberId = coverData.memberId + "";
                }
                // beMemberId is set just above because initDianZan sends it with the post.
                initDianZan();
                break;
            case R.id.shareIV:
                // A new share helper is built on each tap with fixed title text.
                umengShareUtils = new UmengShareUtils(this, "好家长","");
                umengShareUtils.share();
                break;
            case R.id.backIV:
                // Playback is released before the activity finishes.
                MyVideoPlayerStandard.releaseAllVideos();
                finish();
                break;
            case R.id.tv_commdianzansum:
                if (headNotLoaded()) {
                    break;
                }
                Intent zanIntent = new Intent(this, ZanListActivity.class);
                // Each type passes the praise count from its own header bean and the same video
                // id.
                if (TYPE == 4) {
                    zanIntent.putExtra("praiseSum", shareData.praiseSum + "");
                    zanIntent.putExtra("id", videoId);
                } else if (TYPE == 5) {
                    zanIntent.putExtra("praiseSum", coverData.praiseSum + "");
                    zanIntent.putExtra("id", videoId);
                } else if (TYPE == 6) {
                    zanIntent.putExtra("praiseSum", coverData.praiseSum + "");
                    zanIntent.putExtra("id", videoId);
                }
                // Uses the same type text as the praise post.
                zanIntent.putExtra("type", "vedio");
                startActivity(zanIntent);
                break;

        }


    }

    /**
     * Posts a praise for this video on behalf of the stored member. On success it disables the
     * footer icon and reloads the header with isReflash true, so only the praise count and avatars
     * change.
     */
    private void initDianZan() {
        OkHttpUtils.post()
                .url(URL_POSTDIAN)
                .addParams("memberId", memberId)
                .addParams("toKen", toKen)
                .addParams("beMemberId", beMemberId)
                .addParams("objectId", videoId)
                .addParams("key", "mooc")
                .addParams("type", "vedio")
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

                            // The icon is switched and disabled before the refresh returns, so a
                            // second tap cannot post again meanwhile.
                            if (baseBean.code == 1) {
                                Toast.makeText(context, "点赞成功", Toast.LENGTH_SHORT).show();
                                foolDianzan.setImageResource(R.drawable.ic_dianzaned);
                                foolDianzan.setEnabled(false);
                                initData(true);
                            } else {
                                // For this specific server message it opens LoginActivity and
                                // calls MyActivityManager.finishAll(); the failure toast below is
                                // still shown either way.
                                if ("请登录".equals(baseBean.message)) {
                                    Intent intent = new Intent(context, LoginActivity.class);
                                    startActivity(intent);
                                    MyActivityManager.finishAll();
                                }
                                Toast.makeText(context, "点赞失败", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            // A non-null baseBean means parsing succeeded and a later step threw,
                            // so the server message is shown; otherwise the generic failure text.
                            if(baseBean!=null) {
                                Toast.makeText(context, baseBean.message, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, "点赞失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    /**
     * Type 4 checks shareData; types 5 and 6 check coverData; any other type returns false.
     * Example: TYPE 5 with coverData still null returns true, so the click is ignored.
     */
    private boolean headNotLoaded() {
        return TYPE == 4 ? shareData == null : (TYPE == 5 || TYPE == 6) && coverData == null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Video playback is released on back as well as through the header back icon.
        MyVideoPlayerStandard.releaseAllVideos();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing on pause stops playback whenever the screen leaves the foreground, not only
        // when it closes.
        MyVideoPlayerStandard.releaseAllVideos();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home button finishes the activity, and the item is still passed to the
            // superclass afterwards.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
