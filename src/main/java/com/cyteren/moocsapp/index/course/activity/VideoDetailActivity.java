/*
 * Shows a course video page: it plays the course video, offers three tabs (detail, notes, topics)
 * and lets the member collect or rate the course, take notes, open the video cache and share.
 * initPage first starts the course-info request, then binds the views, builds the tab fragments
 * and attaches click handlers; the info response then sets the video source and the collect and
 * rating icons. Viewing progress reaches the server through sendProgress from two places: a
 * background thread that reports 100 once the seek bar passes 97, and onPause, which reports the
 * current value. The collect, progress and rating requests all send the memberId and toKen read in
 * beforeOnCreate. When the server replies with its login-required message, the code opens
 * LoginActivity and finishes every activity tracked by MyActivityManager.
 */
package com.cyteren.moocsapp.index.course.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BaseActivity;
import com.cyteren.moocsapp.bean.BaseBean;
import com.cyteren.moocsapp.bean.VideoDetailBean;
import com.cyteren.moocsapp.global.MyActivityManager;
import com.cyteren.moocsapp.index.course.adapter.VideoDetailTabAdapter;
import com.cyteren.moocsapp.index.course.fragment.VideoDetailFragment;
import com.cyteren.moocsapp.index.course.fragment.VideoNoteFragment;
import com.cyteren.moocsapp.index.course.fragment.VideoZhuantiFragment;
import com.cyteren.moocsapp.login.LoginActivity;
import com.cyteren.moocsapp.umengshare.utils.UmengShareUtils;
import com.cyteren.moocsapp.utils.GsonUtils;
import com.cyteren.moocsapp.utils.SharedPreferencesUtils;
import com.cyteren.moocsapp.videoplayer.MyVideoPlayerStandard;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class VideoDetailActivity extends BaseActivity {

    private Context context;
    private int count;
    private int num;

    private MyVideoPlayerStandard myVideoPlayerStandard;
    private ImageView shareIV;
    private ImageView backIV, collectIV;
    private ImageView bijiIV, downloadIV;
    private ImageView scroeIV;
    public String courseId;
    public String specialId;
    private VideoDetailBean.DataBean data;

    private String memberId;
    private String toKen;
    private UmengShareUtils umengShareUtils;
    private TabLayout tabLayout;
    private ViewPager viewpager1;
    private FragmentPagerAdapter fpAdapter;
    private VideoDetailFragment videoDetailFragment;
    private VideoNoteFragment videoNoteFragment;
    private VideoZhuantiFragment videoZhuantiFragment;
    private List<Fragment> list_fragment;
    private List<String> list_title;
    /**
     * Last seek-bar value read. Both the polling thread and onPause write it, so it only mirrors
     * the most recent read.
     */
    private int progress;
    /**
     * Loop condition of the polling thread started in assignViews. It is volatile so that the
     * write in onDestroy, made on the main thread, is seen by the background thread and ends its
     * loop.
     */
    private volatile boolean isEnd = true;
private String URL_COLLECT="http://203.0.113.10/WisdomMOOC/rest/member/collect.do";

    /**
     * Together with setTopVisiable returning false, this hides the base class's top bar and its
     * right-hand button. The page uses its own back and share icons instead.
     */
    @Override
    protected boolean setTopRightImgBtnVisiable() {
        return false;
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_videodetail;
    }

    @Override
    protected String setOnTopTitle() {
        return "";
    }

    @Override
    protected boolean setTopVisiable() {
        return false;
    }

    @Override
    protected void beforeOnCreate() {
        super.beforeOnCreate();
        // The application context is used for every toast and for the LoginActivity intent. It is
        // used rather than the activity, so those calls do not hold this screen.
        context = getApplicationContext();
        Intent intent = getIntent();
        courseId = intent.getStringExtra("courseId");
        specialId = intent.getStringExtra("specialId");
        // Missing credentials fall back to empty strings. These are still sent as-is in every
        // request below, and the server decides how to answer.
        memberId = SharedPreferencesUtils.getString(context, "memberId", "");
        toKen = SharedPreferencesUtils.getString(context, "toKen", "");

    }

    @Override
    protected void initPage() {
        // initData only starts an asynchronous request. Its response handler uses collectIV,
        // scroeIV and the player, so it depends on assignViews having filled those fields before
        // the response is handled.
        initData();
        assignViews();
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        for (String title : list_title) {
            tabLayout.addTab(tabLayout.newTab().setText(title));
        }
        // The adapter gets the fragment and title lists built at the end of assignViews. This line
        // must therefore come after assignViews, or both lists would still be null.
        fpAdapter = new VideoDetailTabAdapter(getSupportFragmentManager(), list_fragment, list_title);
        viewpager1.setAdapter(fpAdapter);
        tabLayout.setupWithViewPager(viewpager1);
        bijiIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VideoDetailActivity.this, TakeNoteActivity.class);
                intent.putExtra("courseId", courseId);
                startActivity(intent);
            }
        });
        downloadIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VideoDetailActivity.this, VideoCacheActivity.class);
                intent.putExtra("specialId", specialId);
                startActivity(intent);
            }
        });
        // Collecting is one-way here: a success only switches the icon to the collected drawable.
        // Tapping again simply sends the same request again.
        collectIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The course id is sent as the generic objectId, with type "course", to the shared
                // collect endpoint.
                OkHttpUtils
                        .post()
                        .url(URL_COLLECT)
                        .addParams("memberId", memberId)
                        .addParams("objectId",courseId)
                        .addParams("toKen", toKen)
                        .addParams("key", "mooc")
                        .addParams("type", "course")
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Log.e("collect", response);
                                BaseBean baseBean = null;
                                try {
                                    baseBean = GsonUtils.jsonTobean(response, BaseBean.class);
                                    // A code of 1 means success. Any other code shows the server's
                                    // own message as a toast.
                                    if (baseBean.code == 1) {
                                        collectIV.setImageResource(R.drawable.kecheng_shipinxq_shoucang_s_btn);
                                        Toast.makeText(context, "收藏成功", Toast.LENGTH_SHORT).show();
                                    } else {
                                        // This is the server's exact login-required text. The code
                                        // opens the login screen and then finishes every tracked
                                        // activity, this one included. The toast below still runs
                                        // afterwards.
                                        if ("请登录".equals(baseBean.message)) {
                                            Intent intent = new Intent(context, LoginActivity.class);
                                            startActivity(intent);
                                            MyActivityManager.finishAll();
                                        }
                                        Toast.makeText(context, baseBean.message, Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    // This is reached when parsing fails or the parsed bean is
                                    // null. It falls back to a fixed failure text whenever no bean
                                    // was parsed.
                                    Toast.makeText(context, baseBean != null ? baseBean.message : "收藏失败", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            }
        });
    }

    /**
     * This is an instance field initializer, so it is set before any method can run, even though
     * it is declared after initPage.
     */
    private String URL_SENDPROGRESS = "http://203.0.113.10/WisdomMOOC/rest/course/saveCourseRate.do";
    /**
     * The percent is sent as text by concatenation, so 45 becomes "45". A successful reply does
     * nothing. Every failure shows the same save-failed toast, not the server message.
     */
    public void sendProgress(int prog){
        OkHttpUtils
                .post()
                .url(URL_SENDPROGRESS)
                .addParams("memberId", memberId)
                .addParams("courseId",courseId)
                .addParams("percent", prog+"")
                .addParams("key", "mooc")
                .addParams("toKen", toKen)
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
                            } else {
                                if ("请登录".equals(baseBean.message)) {
                                    Intent intent = new Intent(context, LoginActivity.class);
                                    startActivity(intent);
                                    MyActivityManager.finishAll();
                                }
                                Toast.makeText(context, "保存进度失败", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            Toast.makeText(context, baseBean != null ? baseBean.message : "保存进度失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
private String URL_VD="http://203.0.113.10/WisdomMOOC/rest/course/courseInfo.do";

    /**
     * Loads the course info for this member. memberId is sent so the reply can carry the
     * member-specific isCollected and isGraded flags.
     */
    public void initData() {
        OkHttpUtils
                .get()
                .url(URL_VD)
                .addParams("memberId", memberId)
                .addParams("courseId", courseId)
                .addParams("key", "mooc")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        VideoDetailBean videoDetailBean = null;
                        try {
                            videoDetailBean = GsonUtils.jsonTobean(response, VideoDetailBean.class);
                            // Keeps the parsed payload in the data field. A null bean or null data
                            // throws here and lands in the catch below.
                            data = videoDetailBean.data;
                            if (data.isCollected == 1)
                                collectIV.setImageResource(R.drawable.kecheng_shipinxq_shoucang_s_btn);//已收藏

                            else
                                collectIV.setImageResource(R.drawable.kecheng_shipinxq_shoucang_n_btn);

                            // A value of 1 means already rated. The rating icon is then disabled,
                            // so onClickEvent can no longer open the rating dialog.
                            if (data.isGraded == 1) {
                                scroeIV.setImageResource(R.drawable.kecheng_pinfen_s_btn);
                                scroeIV.setEnabled(false);
                            }
                            else {
                                scroeIV.setImageResource(R.drawable.kecheng_pinfen_n_btn);
                            }
                            //加载视频
                            myVideoPlayerStandard.setUp(data.url, "");
                            ImageLoader.getInstance().displayImage("", myVideoPlayerStandard.ivThumb);
                        } catch (Exception e) {
                            Toast.makeText(context, videoDetailBean != null ? videoDetailBean.message : "加载失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * scroeIV registers the activity itself as its click listener in assignViews, so its taps
     * arrive here through the base class. Other views use their own anonymous listeners instead.
     */
    @Override
    protected void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.scroeIV:
                showScroeIv();
                break;
        }
    }

    /**
     * Builds the rating dialog from dialog_scroe. The cancel button only closes it, and commit
     * sends the RatingBar value.
     */
    private void showScroeIv() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_scroe, null);
        builder.setView(view);

        final AlertDialog dialog = builder.create();
        dialog.show();
        // It is made non-cancelable after show(), so only the two buttons can close it.
        dialog.setCancelable(false); // 点击对话框外的其他地方对话框并不会消失。

        final RatingBar ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
        Button bt_cancel = (Button) view.findViewById(R.id.bt_no);
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        final Button bt_commit = (Button) view.findViewById(R.id.bt_commit);
        bt_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The float rating is sent as text, so 3.5 stars becomes "3.5" in the grade
                // parameter.
                float score=ratingBar.getRating();
                OkHttpUtils
                        .post()
                        .url(URL_PRAISE)
                        .addParams("memberId", memberId)
                        .addParams("toKen", toKen)
                        .addParams("courseId", courseId)
                        .addParams("grade", score+"")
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
                                    // On success the rating icon is disabled and this dialog
                                    // closes before the thank-you dialog opens. On failure the
                                    // dialog stays open, so the member can retry.
                                    if (baseBean.code == 1) {
                                        scroeIV.setImageResource(R.drawable.kecheng_pinfen_s_btn);
                                        scroeIV.setEnabled(false);
                                        Toast.makeText(context, "评分成功", Toast.LENGTH_SHORT).show();
                                        dialog.dismiss();
                                        showScroedDialog();
                                    } else {
                                        if ("请登录".equals(baseBean.message)) {
                                            Intent intent = new Intent(context, LoginActivity.class);
                                            startActivity(intent);
                                            MyActivityManager.finishAll();
                                        }
                                        Toast.makeText(context, "评分失败", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    Toast.makeText(context, baseBean != null ? baseBean.message : "评分失败", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            }
        });
    }
/**
 * Used by showScroeIv above. Like the other URLs, it is initialized with the instance, so its
 * position in the class does not matter.
 */
private String URL_PRAISE="http://203.0.113.10/WisdomMOOC/rest/course/praise.do";
    /**
     * One-button confirmation dialog that reuses a title/message layout. The message view is
     * hidden and only the centered title and the button remain.
     */
    private void showScroedDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.dialog_title_message_onebutton, null);
        builder.setView(view);
        builder.setCancelable(false);
        final AlertDialog alertDialog = builder.create();
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setGravity(Gravity.CENTER);
        tv_title.setText("您已打过分了，感谢支持！");
        view.findViewById(R.id.tv_message).setVisibility(View.GONE);// 不显示
        final TextView know = (TextView) view.findViewById(R.id.bt_know);
        know.setText("好的");
        know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                Toast.makeText(VideoDetailActivity.this,"感谢您的评分",Toast.LENGTH_SHORT).show();
            }
        });
        alertDialog.show();
    }

    /**
     * Binds the views and starts the progress polling thread. It also wires the back and share
     * icons and builds the three tab fragments with their titles.
     */
    private void assignViews() {
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        bijiIV = (ImageView) findViewById(R.id.bijiIV);
        downloadIV = (ImageView) findViewById(R.id.downloadIV);
        shareIV = (ImageView) findViewById(R.id.shareIV);
        backIV = (ImageView) findViewById(R.id.backIV);
        scroeIV = (ImageView) findViewById(R.id.scroeIV);
        // Only scroeIV goes through onClickEvent. The other icons get their listeners in initPage
        // or below.
        scroeIV.setOnClickListener(this);
        collectIV = (ImageView) findViewById(R.id.collectIV);
        viewpager1 = (ViewPager) findViewById(R.id.viewpager1);
        myVideoPlayerStandard = (MyVideoPlayerStandard) findViewById(R.id.view_video);
        // Polls playback progress once a second and reports completion once it passes 97
        new Thread(new Runnable() {
            @Override
            public void run() {



                // The thread checks isEnd before each read and after each one-second sleep. It
                // stops either when the video nearly finishes or when onDestroy clears the flag.
                while (isEnd) {

                    try {
                        progress =myVideoPlayerStandard.sb.getProgress();

                        // Values above 97 count as finished. For example, 98 sends 100 and ends
                        // the loop, so completion is reported at most once per thread. A value of
                        // 97 keeps polling.
                        if (progress > 97) {
                            sendProgress(100);
                            isEnd = false;
                        }
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();

        backIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Playback is released before finishing, so the video does not keep playing once
                // this screen closes.
                MyVideoPlayerStandard.releaseAllVideos();
                finish();
            }
        });
        shareIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                umengShareUtils = new UmengShareUtils(VideoDetailActivity.this, "友盟分享就是爽，just a test！http://www.baidu.com", "");
                umengShareUtils.share();
            }
        });

        // All three fragments get the same Bundle holding courseId and specialId. The positions in
        // list_fragment match list_title: 0 is detail, 1 is notes, 2 is topics.
        videoDetailFragment = new VideoDetailFragment();
        videoNoteFragment = new VideoNoteFragment();
        videoZhuantiFragment = new VideoZhuantiFragment();
        Bundle bundle = new Bundle();
        bundle.putString("courseId", courseId);
        bundle.putString("specialId", specialId);
        videoDetailFragment.setArguments(bundle);
        videoNoteFragment.setArguments(bundle);
        videoZhuantiFragment.setArguments(bundle);
        list_fragment = new ArrayList<>();
        list_fragment.add(videoDetailFragment);
        list_fragment.add(videoNoteFragment);
        list_fragment.add(videoZhuantiFragment);

        list_title = new ArrayList<>();
        list_title.add("详情");
        list_title.add("笔记");
        list_title.add("专题");
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        MyVideoPlayerStandard.releaseAllVideos();
        finish();
    }

    /**
     * Saves partial progress whenever the screen loses focus. A reading of 45 sends "45", while 0
     * is skipped so an unstarted video does not overwrite saved progress.
     */
    @Override
    protected void onPause() {
        super.onPause();
       progress =myVideoPlayerStandard.sb.getProgress();
        if (progress!=0)
            sendProgress(progress);

        // All players are released on every pause, so playback does not carry on while another
        // screen, such as notes or the cache, is in front.
        MyVideoPlayerStandard.releaseAllVideos();

    }

    @Override
    protected void onDestroy() {
        // Stops the polling loop. The thread may still finish one sleep of up to a second before
        // it sees the flag.
        isEnd = false;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar home button releases the players before the base class handles it. The
            // call to super still runs for every item.
            case android.R.id.home:
                MyVideoPlayerStandard.releaseAllVideos();
                break;

        }
        return super.onOptionsItemSelected(item);
    }


}
