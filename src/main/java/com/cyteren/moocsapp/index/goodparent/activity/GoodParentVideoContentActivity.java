/*
 * Shows one video screen: a header with the player, the parent's details and a praise summary sits
 * above a paged list of reviews. initPage reads the member id and token from shared preferences
 * and the video id from the intent. It then wires the views and starts two independent GET
 * requests: initData fills the header through addHeadViewData, and initList appends pages of
 * reviews to list for the adapter. Pull-to-refresh, load-more and a comment-success event all move
 * the shared page counter before calling initList. A successful praise calls initData(true), so
 * only the praise part of the header is redrawn, and leaving the screen releases the video
 * players.
 */
package com.cyteren.moocsapp.index.goodparent.activity;

import android.content.Context;
import android.content.Intent;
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
import com.google.android.gms.common.api.GoogleApiClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BaseActivity;
import com.cyteren.moocsapp.bean.AllApplyBean;
import com.cyteren.moocsapp.bean.BaseBean;
import com.cyteren.moocsapp.bean.MsgBean;
import com.cyteren.moocsapp.bean.VideoAPIContentBean;
import com.cyteren.moocsapp.global.MyActivityManager;
import com.cyteren.moocsapp.index.community.activity.ApplyListActivity;
import com.cyteren.moocsapp.index.community.activity.ZanListActivity;
import com.cyteren.moocsapp.index.community.adapter.NewAllApplyActivityAdapter;
import com.cyteren.moocsapp.index.consult.activity.ReviewAndReplyActivity;
import com.cyteren.moocsapp.login.LoginActivity;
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

public class GoodParentVideoContentActivity extends BaseActivity {
    private MyVideoPlayerStandard myVideoPlayerStandard;
    private TextView name;
    private TextView school;
    private TextView local;
    private TextView motto;
    private ImageView backIV;
    private ImageView shareIV;

    //点赞布局
    private CircleImageView ivCommphoto1, ivCommphoto2, ivCommphoto3, ivCommphoto4, ivCommphoto5, ivCommphoto6;
    /**
     * Shows the praise total, capped at 999+ for larger counts; tapping it opens the praise list
     * screen.
     */
    private TextView tvCommdianzansum;

    //评论
    private TextView sayNum;

    private ListView listview;
    private Context context;
    /**
     * Taken from the launching intent's id extra. It is sent as id for the video request and as
     * objectId for the review, praise and reply requests.
     */
    private String videoId;
    private View headView;
    /**
     * Header payload from the latest successful video response, and null until the first one
     * arrives. The comment, praise-list and praise handlers return early on null because they read
     * its memberId, count and id.
     */
    private VideoAPIContentBean.DataBean data;
    /**
     * Endpoint read by initData for the video details, the parent fields and the praise summary.
     */
    private String URL_VIDEO = "http://203.0.113.10/WisdomMOOC/rest/good/getVideoInfo.do";
    private LinearLayout llZan;//点赞布局的大布局(点赞的人数 == 0 时，隐藏)
    private ImageView foolDianzan;
    private TextView tv_mesay;

    //评论列表的参数
    private int TYPE = 3;
    private XRefreshView xRefreshView;
    private NewAllApplyActivityAdapter newAllApplyAdapter;
    /**
     * Reviews loaded so far across all pages, in arrival order. The adapter is handed this same
     * list after each change, and list positions are shifted by one because of the header row.
     */
    private List<AllApplyBean.DataBean> list;
    /**
     * 1-based page of reviews last requested. Load-more increments it before requesting, and
     * initList's error path can step it back.
     */
    private int page = 1;
    /**
     * Endpoint read by initList for paged reviews of this video.
     */
    private String URL_SAY = "http://203.0.113.10/WisdomMOOC/rest//review/getReviewList.do";
    /**
     * Read from shared preferences with an empty default, so a user who is not logged in sends
     * empty member id and token values.
     */
    private String memberId;
    private String toKen;

    private GoogleApiClient client;
    /**
     * Endpoint that initDianZan posts to when the user praises the video.
     */
    private String URL_POSTDIAN = "http://203.0.113.10/WisdomMOOC/rest/member/praise.do";
    /**
     * The layout holds the refresh view, the review list and the praise and comment controls
     * looked up in assignViews.
     */
    @Override
    protected int setLayout() {
        return R.layout.goodparent_videocontent_listview;
    }

    /**
     * Returns false for the base class's top-bar flag; the back and share icons come from the
     * inflated header instead.
     */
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
        // The application context is stored here and used for preference reads, toasts, the
        // adapter and the Glide loads.
        context = getApplicationContext();
        memberId = SharedPreferencesUtils.getString(context, "memberId", "");
        toKen = SharedPreferencesUtils.getString(context, "toKen", "");
        AppUtils.closeSoftInput(this);// 关闭软键盘
        Intent intent = getIntent();
        // Null if the launcher gave no id extra; every request below then sends that null as the
        // video id.
        videoId = intent.getStringExtra("id");
        // Must run first, because it creates list and the adapter that the later lines attach to
        // and fill.
        assignViews();
        xRefreshView.setPullRefreshEnable(true);
        xRefreshView.setPullLoadEnable(true);
        // The header is inflated without a parent so that it can be added to the ListView as a
        // header row.
        headView = View.inflate(this, R.layout.videohead_goodparent_api, null);
        assignHeadViews(headView);

        // The request is asynchronous, so its response arrives after the header views have been
        // found and attached below.
        initData(false);

        // Adding the header before setAdapter puts it at list position 0, and the item-click
        // handler relies on that offset.
        listview.addHeaderView(headView);
        listview.setAdapter(newAllApplyAdapter);
        // Requests the first page, because page starts at 1.
        initList(page);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int postion, long d) {
                // Position 0 is the header, so review i sits at position i+1. For example, tapping
                // position 3 opens list.get(2) and passes that review's id as rootId.
                if (postion != 0) {
                    Intent intent = new Intent(GoodParentVideoContentActivity.this, ApplyListActivity.class);
                    intent.putExtra("rootId", "" + list.get(postion - 1).id);
                    intent.putExtra("type", "" + TYPE);
                    intent.putExtra("name", list.get(postion - 1).name);
                    intent.putExtra("memberId", "" + list.get(postion - 1).memberId);

                    intent.putExtra("objectId", videoId);
                    startActivity(intent);
                }
            }
        });
        xRefreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                // Waits 2 seconds, then returns to page 1 and empties the list so refreshed
                // results are not appended to stale ones. stopRefresh runs as soon as the request
                // is sent, not when it returns.
                new android.os.Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        list.clear();
                        // Pushing the emptied list at once clears the rows on screen while the new
                        // first page loads.
                        newAllApplyAdapter.setData(list);
                        initList(page);
                        xRefreshView.stopRefresh();
                    }
                }, 2000);
            }

            @Override
            public void onRelease(float direction) {

            }

            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {

            }

            @Override
            public void onLoadMore(boolean isSlience) {
                // Waits 1 second, then requests the next page; the results are appended by
                // initList's response handler.
                new android.os.Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page++;
                        initList(page);
                        xRefreshView.stopLoadMore();
                    }
                }, 1000);
            }
        });
    }

    /**
     * Fetches one page of ten reviews of type TYPE for this video and appends them to list. The
     * parameter page shadows the field, so the callbacks can compare the page that was requested
     * with the field's current value.
     */
    public void initList(final int page) {
        OkHttpUtils.get()
                .url(URL_SAY)
                .addParams("key", "mooc")
                .addParams("objectId", videoId)
                .addParams("type", "" + TYPE)
                .addParams("page", "" + page)
                .addParams("count", "10")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Rolls back a failed load-more so the next pull asks for the same page
                        // again. For example, if page 3 fails while the field is still 3, the
                        // field becomes 2, and the next load-more requests 3 again. A failure of
                        // page 1 is never rolled back.
                        if (page > 1 && page == GoodParentVideoContentActivity.this.page) {
                            GoodParentVideoContentActivity.this.page--;
                        }
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        AllApplyBean allApplyBean = null;
                        try {
                            // Only code 1 appends data; any other code is ignored silently. An
                            // exception while parsing or reading the result shows a generic
                            // failure toast.
                            allApplyBean = GsonUtils.jsonTobean(response, AllApplyBean.class);
                            if (allApplyBean.code == 1) {
                                // Rows are appended, not replaced, so the order of list follows
                                // the order in which responses arrive.
                                list.addAll(allApplyBean.data);
                                newAllApplyAdapter.setData(list);
                            }
                        } catch (Exception e) {
                            Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Loads the video details and praise summary. isReflash false draws the whole header,
     * including the player and text; true redraws only the praise count and avatars.
     */
    public void initData(final boolean isReflash) {
        OkHttpUtils.get()
                .url(URL_VIDEO)
                .addParams("id", videoId)
                .addParams("number", "6")
                .addParams("memberId", memberId)
                .addParams("key", "mooc")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        VideoAPIContentBean ContentBean = null;
                        try {
                            ContentBean = GsonUtils.jsonTobean(response, VideoAPIContentBean.class);
                            // data is replaced on every successful response, including refreshes,
                            // so later clicks use the latest count and member id.
                            data = ContentBean.data;
                            addHeadViewData(data, isReflash);
                        } catch (Exception e) {
                            Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void assignViews() {
        // The adapter gets the video id and the review type as a string, the same pair that
        // initList sends.
        newAllApplyAdapter = new NewAllApplyActivityAdapter(context, videoId, "" + TYPE);
        list = new ArrayList<>();
        xRefreshView = (XRefreshView) findViewById(R.id.xrf_refresh_commdetails);
        listview = (ListView) findViewById(R.id.lv_list_commdetail);
        foolDianzan = (ImageView) findViewById(R.id.iv_dianzanfooler);

        // Both bottom controls register this activity as their click listener and are handled by
        // id in onClickEvent.
        foolDianzan.setOnClickListener(this);
        tv_mesay = (TextView) findViewById(R.id.tv_mesay);
        tv_mesay.setOnClickListener(this);
    }

    /**
     * Runs on the main thread because it touches the list and the adapter. When the MsgBean text
     * equals the comment-success message, it reloads reviews from page 1 so the new comment shows.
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

    /**
     * Fills the header from one video response. The first load sets the player, text fields,
     * praise button and avatars. A refresh changes only the praise total and avatars, so playback
     * and text stay as they are.
     */
    public void addHeadViewData(VideoAPIContentBean.DataBean data, boolean isReflash) {
        if (!isReflash) {
            // Loads the video URL into the player with an empty title.
            myVideoPlayerStandard.setUp(data.url, "");
            ImageLoader.getInstance().displayImage("", myVideoPlayerStandard.ivThumb);
            name.setText("家长姓名：" + data.name);
            school.setText("孩子学校：" + data.school);
            local.setText("学校所在地区：" + data.area);
            motto.setText("好家长理念：" + data.declaration);
            // The count picks the display: 1500 shows 999+, 0 hides the whole praise row, and 42
            // shows 42.
            if (data.count > 999) {
                tvCommdianzansum.setText("999+");
            } else if (data.count == 0) {
                llZan.setVisibility(View.GONE);
            } else {
                tvCommdianzansum.setText("" + data.count);
            }
            // Shows the review total from the response; it is not updated when new pages or
            // comments arrive.
            sayNum.setText("评论  （" + data.reviewSum + "）");

            // When the server says this member already praised the video, the filled icon is shown
            // and the button is disabled, so initDianZan cannot be triggered twice.
            if (data.isPraised == 1) {
                foolDianzan.setImageResource(R.drawable.ic_dianzaned);
                foolDianzan.setEnabled(false);
            } else {
                foolDianzan.setImageResource(R.drawable.ic_dianzan);
                foolDianzan.setEnabled(true);
            }
            // Shows one avatar per praise for counts 1 to 5 and hides the remaining slots. Any
            // other nonzero count reaches default and shows six. It reads praiseList from index 0
            // up to the number of slots shown, so praiseList must hold at least that many entries.
            switch (data.count) {//点赞的人数
                case 0:
                    // Nothing is touched for zero, because the whole praise row was hidden above.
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
                // Counts of 6 and above fill all six slots with the first six praiseList entries.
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
            // Same mapping as the first load, repeated after a praise.
            if (data.count > 999) {
                tvCommdianzansum.setText("999+");
            } else if (data.count == 0) {
                llZan.setVisibility(View.GONE);
            } else {
                // Shown again for counts 1 to 999, since an earlier zero count may have hidden the
                // row.
                llZan.setVisibility(View.VISIBLE);
                tvCommdianzansum.setText("" + data.count);
            }
            // Same avatar mapping as the first-load branch: n slots for counts up to 5, and six
            // for larger counts.
            switch (data.count) {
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
     * Looks up every header view by id inside the inflated header, not the activity layout, and
     * registers the clickable ones with this activity.
     */
    private void assignHeadViews(View headView) {
        backIV = (ImageView) headView.findViewById(R.id.backIV);
        shareIV = (ImageView) headView.findViewById(R.id.shareIV);
        myVideoPlayerStandard = (MyVideoPlayerStandard) headView.findViewById(R.id.view_video);
        myVideoPlayerStandard.sb.setEnabled(true);

        name = (TextView) headView.findViewById(R.id.name);
        school = (TextView) headView.findViewById(R.id.school);
        local = (TextView) headView.findViewById(R.id.local);
        motto = (TextView) headView.findViewById(R.id.motto);

        //评论数与点赞布局
        sayNum = (TextView) headView.findViewById(R.id.tv_sayNum);

        // The row that holds the avatars and the total. addHeadViewData hides it when the count is
        // zero.
        llZan = (LinearLayout) headView.findViewById(R.id.ll_zan);
        ivCommphoto1 = (CircleImageView) headView.findViewById(R.id.iv_commphoto1);
        ivCommphoto2 = (CircleImageView) headView.findViewById(R.id.iv_commphoto2);
        ivCommphoto3 = (CircleImageView) headView.findViewById(R.id.iv_commphoto3);
        ivCommphoto4 = (CircleImageView) headView.findViewById(R.id.iv_commphoto4);
        ivCommphoto5 = (CircleImageView) headView.findViewById(R.id.iv_commphoto5);
        ivCommphoto6 = (CircleImageView) headView.findViewById(R.id.iv_commphoto6);
        tvCommdianzansum = (TextView) headView.findViewById(R.id.tv_commdianzansum);
        // Tapping the total opens the praise list, through the tv_commdianzansum case in
        // onClickEvent.
        tvCommdianzansum.setOnClickListener(this);

        backIV.setOnClickListener(this);
        shareIV.setOnClickListener(this);
    }

    /**
     * Dispatches by view id for the views registered in assignViews and assignHeadViews.
     */
    @Override
    protected void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.tv_mesay:
                // Commenting needs data.memberId, so taps before the video response arrives are
                // ignored.
                if (data == null) {
                    break;
                }
                Intent replyIntent = new Intent(this, ReviewAndReplyActivity.class);
                // Sends the video owner's memberId as beMemberId and videoId as postId. replyId
                // and rootId are fixed at 0, unlike the item-click path, which passes a review's
                // id as rootId.
                replyIntent.putExtra("REPLYTYPE", 1);
                replyIntent.putExtra("type", "" + TYPE);
                replyIntent.putExtra("beMemberId", "" + data.memberId);
                replyIntent.putExtra("replyId", "0");
                replyIntent.putExtra("rootId", "0");
                replyIntent.putExtra("postId", "" + videoId);
                startActivity(replyIntent);
                break;
            case R.id.iv_dianzanfooler:
                initDianZan();
                break;
            case R.id.shareIV:
                // Sharing only shows a toast here.
                Toast.makeText(this, "分享", Toast.LENGTH_SHORT).show();
                break;
            case R.id.backIV:
                // Players are released before finishing, so playback stops with the screen.
                MyVideoPlayerStandard.releaseAllVideos();
                finish();
                break;

            case R.id.tv_commdianzansum:
                // The praise list needs data.count and data.id, so it is skipped until the video
                // response has arrived.
                if (data == null) {
                    break;
                }
                //点赞列表
                Intent zanIntent = new Intent(GoodParentVideoContentActivity.this, ZanListActivity.class);
                zanIntent.putExtra("praiseSum", "" + data.count);
                zanIntent.putExtra("id", "" + data.id);
                // The type string goodParent matches the type that initDianZan posts with its
                // praise.
                zanIntent.putExtra("type", "goodParent");
                startActivity(zanIntent);
                break;
        }

    }

    /**
     * 点赞方法
     */
    private void initDianZan() {
        // No request is sent before the video response arrives, because beMemberId comes from
        // data.memberId.
        if (data == null) {
            return;
        }
        // Posts a praise for this video with the stored member id and token; the result decides
        // the button state and whether login is required.
        OkHttpUtils.post()
                .url(URL_POSTDIAN)
                .addParams("memberId", memberId)
                .addParams("toKen", toKen)
                .addParams("beMemberId", "" + data.memberId)
                .addParams("objectId", videoId)
                .addParams("key", "mooc")
                .addParams("type", "goodParent")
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
                            // On code 1 the button is disabled at once, matching what
                            // addHeadViewData does for an already-praised video.
                            if (baseBean.code == 1) {
                                Toast.makeText(context, "点赞成功", Toast.LENGTH_SHORT).show();
                                foolDianzan.setImageResource(R.drawable.ic_dianzaned);
                                foolDianzan.setEnabled(false);//点赞按钮失效
                                // Re-fetches with isReflash true so the count and avatars include
                                // the new praise without resetting the player.
                                initData(true);//刷新数据
                            } else {
                                // When the server message is the login-required text, the login
                                // screen is started and MyActivityManager.finishAll is called; the
                                // failure toast still shows afterwards.
                                if ("请登录".equals(baseBean.message)) {
                                    Intent intent = new Intent(context, LoginActivity.class);
                                    startActivity(intent);
                                    MyActivityManager.finishAll();
                                }
                                Toast.makeText(context, "点赞失败", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            // A non-null baseBean here means parsing succeeded but a later step
                            // threw, so the server's own message is shown instead of the generic
                            // one.
                            if (baseBean != null) {
                                Toast.makeText(context, baseBean.message, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, "点赞失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Back navigation finishes the screen first, then releases the players.
        super.onBackPressed();
        MyVideoPlayerStandard.releaseAllVideos();
    }

    @Override
    protected void onPause() {
        // Releasing on every pause stops playback whenever this screen leaves the foreground,
        // including when it opens the reply, review or praise-list screens.
        super.onPause();
        MyVideoPlayerStandard.releaseAllVideos();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home action finishes the screen without releasing players directly; onPause still
        // releases them as the screen goes away.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
