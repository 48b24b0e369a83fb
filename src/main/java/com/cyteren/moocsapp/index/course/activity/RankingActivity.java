/*
 * Shows the parents' ranking with paging. initPage reads the member id and token from shared
 * preferences, sets up the list with a header view and loads page 1. Each pull-up raises page and
 * fetches again, appending that page's parents to rankingData, which the adapter shares. The first
 * reply with at least two entries fills the cover with entry 1 and shows a dialog greeting entry
 * 0, with a message picked by the member's percent. Tapping a row opens that parent's home page,
 * and a "请登录" reply redirects to login.
 */
package com.cyteren.moocsapp.index.course.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.andview.refreshview.XRefreshView;
import com.bumptech.glide.Glide;
import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BaseActivity;
import com.cyteren.moocsapp.bean.RankingBean;
import com.cyteren.moocsapp.global.MyActivityManager;
import com.cyteren.moocsapp.index.community.activity.UserHomePagerActivity;
import com.cyteren.moocsapp.index.course.adapter.RankAdapter;
import com.cyteren.moocsapp.login.LoginActivity;
import com.cyteren.moocsapp.utils.GlideUtils;
import com.cyteren.moocsapp.utils.GsonUtils;
import com.cyteren.moocsapp.utils.SharedPreferencesUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 家长排名
 */

public class RankingActivity extends BaseActivity {


    /**
     * Cover image and name views, filled once from rankingData entry 1.
     */
    private CircleImageView ivRankimg;
    private TextView tvName;
    private XRefreshView xrefreshview;
    private ListView lvRank;
    private RankAdapter rankAdapter;
    private String URL_RANKING = "http://203.0.113.10/WisdomMOOC/rest/member/parentsRank.do";

    private String memberId, toKen;
    private Context context;
    /**
     * Stays true until a reply with more than one entry has filled the cover and shown the dialog;
     * later pages skip that step.
     */
    private boolean isFirst = true;
    /**
     * Last page requested. It starts at 1, is raised before each load more, and is lowered again
     * when that request fails.
     */
    private int page = 1;
    /**
     * Created once in assignViews and shared with RankAdapter. Replies add to it and never clear
     * it, so pages pile up in the order they arrive.
     */
    private List<RankingBean.DataBean.ParentsBean> rankingData;
    public int scrollX, scrollY;


    @Override
    protected int setLayout() {
        return R.layout.activity_ranking;
    }

    @Override
    protected String setOnTopTitle() {
        return "家长排名";
    }

    @Override
    protected boolean setTopRightImgBtnVisiable() {
        return false;
    }

    private void assignViews() {
        rankingData = new ArrayList<>();
        ivRankimg = (CircleImageView) findViewById(R.id.iv_rankimg);
        tvName = (TextView) findViewById(R.id.tv_name);
        xrefreshview = (XRefreshView) findViewById(R.id.xrefreshview);
        lvRank = (ListView) findViewById(R.id.lv_rank);
        // The header takes list position 0, so data rows start at position 1; the click handler
        // subtracts one to map back into rankingData.
        lvRank.addHeaderView(View.inflate(RankingActivity.this, R.layout.head_ranking, null));
        rankAdapter = new RankAdapter(RankingActivity.this, rankingData);
        lvRank.setAdapter(rankAdapter);
    }

    @Override
    @TargetApi(23)
    protected void initPage() {
        context = getApplicationContext();
        memberId = SharedPreferencesUtils.getString(context, "memberId", "");
        toKen = SharedPreferencesUtils.getString(context, "toKen", "");
        assignViews();
        initData(page);
        // Only pull-up loading is enabled. Pull-down refresh is off, so onRefresh below would only
        // close the header if it were ever triggered.
        xrefreshview.setPullLoadEnable(true);
        xrefreshview.setPullRefreshEnable(false);
        xrefreshview.setAutoRefresh(false);
        xrefreshview.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        xrefreshview.stopRefresh();
                    }
                }, 2000);
            }

            @Override
            public void onLoadMore(boolean isSlience) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // page is raised inside the delayed runnable, then the request starts and
                        // the footer is stopped at once without waiting for the reply.
                        page++;
                        initData(page);
                        xrefreshview.stopLoadMore();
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

        lvRank.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int index = 0;
                // the header row shows the parent at index 1 (the cover)
                if (position == 0) {
                    index = 1;
                } else {
                    // For example, position 3 is the third data row, which is rankingData index 2.
                    index = position - 1;
                }
                Intent intent = new Intent(RankingActivity.this, UserHomePagerActivity.class);
                // The tapped parent's id is sent as a string under "bememberId".
                intent.putExtra("bememberId", rankingData.get(index).id + "");
                startActivity(intent);
            }
        });
    }

    /**
     * page is final so that the callbacks can compare it with the current field. A failed request
     * rolls the field back only if it is still the latest page and not the first. For example, if
     * page 3 fails while the field is 3, it returns to 2, and the next load more asks for 3 again.
     */
    public void initData(final int page) {


        OkHttpUtils
                .get()
                .url(URL_RANKING)
                .addParams("memberId", memberId)
                .addParams("toKen", toKen)
                .addParams("key", "mooc")
                .addParams("type", "")
                .addParams("page", "" + page)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (page > 1 && page == RankingActivity.this.page) {
                            RankingActivity.this.page--;
                        }
                        Toast.makeText(context, "网络请求失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        RankingBean rankingBean = null;
                        try {
                            rankingBean = GsonUtils.jsonTobean(response, RankingBean.class);

                            // Each reply appends to the list. If parsing fails or data is absent,
                            // the exception reaches the catch before anything is added.
                            rankingData.addAll(rankingBean.data.parents);
                            // At least two entries are needed because index 0 and index 1 are both
                            // read below.
                            if (isFirst && rankingData.size() > 1) {
                                String msg = "";
                                // For whole numbers the bands are above 90, 81 to 90, 61 to 80,
                                // and 60 or below. For example, a percent of 85 fails the first
                                // test and matches the second.
                                if (rankingBean.data.percent > 90) {
                                    msg = "<font color='#3E3E3E'>哇塞！太棒了！您</font><font color='#ff8b59'>超越了全国" + rankingBean.data.percent + "%</font><font color='#3E3E3E'>的家长！是当之无愧的好家长！再接再厉吧！</font>";
                                } else if (rankingBean.data.percent > 80 && rankingBean.data.percent < 91) {
                                    msg = "<font color='#3E3E3E'>不错哦！您</font><font color='#ff8b59'>超越了全国" + rankingBean.data.percent + "%</font><font color='#3E3E3E'>的家长！继续努力吧！争取做个合格的家长！</font>";
                                } else if (rankingBean.data.percent > 60 && rankingBean.data.percent < 81) {
                                    msg = "<font color='#3E3E3E'>您</font><font color='#ff8b59'>超越了全国" + rankingBean.data.percent + "%</font><font color='#3E3E3E'>的家长！但是成绩不太理想哦！加油学习吧！</font>";
                                } else if (rankingBean.data.percent < 61) {
                                    msg = "<font color='#3E3E3E'>您</font><font color='#ff8b59'>超越了全国" + rankingBean.data.percent + "%</font><font color='#3E3E3E'>的家长！啥也不说了，好好学习，天天向上！</font>";
                                }
                                // Glide is given the application context, so the image load
                                // follows the application's lifecycle rather than this activity's.
                                GlideUtils.showCircleImage(Glide.with((Context) context), context, rankingData.get(1).image, ivRankimg);
                                tvName.setText(rankingData.get(1).name + "占领了封面");
                                initDialog("亲爱的" + rankingData.get(0).name, msg);
                                isFirst = false;
                            }
                            // The adapter receives the whole accumulated list together with the
                            // member's own rank from this reply.
                            rankAdapter.setData(rankingData, rankingBean.data.memberRank);

                        } catch (Exception e) {
                            // A parse failure leaves rankingBean null, so only the stack trace is
                            // printed. Otherwise the server message is toasted, and a "请登录"
                            // message first starts the login screen and closes the other
                            // activities.
                            if (rankingBean != null) {
                                if ("请登录".equals(rankingBean.message)) {
                                    Intent intent = new Intent(context, LoginActivity.class);
                                    startActivity(intent);
                                    MyActivityManager.finishAll();
                                }
                                Toast.makeText(context, rankingBean.message, Toast.LENGTH_SHORT).show();
                            }
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Builds a dialog from a custom layout that cannot be cancelled, so the bt_know button, which
     * dismisses it, is the only way out. The dialog is shown before its texts are set, and the
     * updates still appear because the view is already attached. Html.fromHtml turns the font tags
     * in the message into colored text.
     */
    private void initDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.dialog_title_message_onebutton, null);
        builder.setView(view);
        builder.setCancelable(false);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        TextView tv_titlle = (TextView) view.findViewById(R.id.tv_title);
        tv_titlle.setText(title);
        TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
        tv_message.setText(Html.fromHtml(message));
        view.findViewById(R.id.bt_know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

}
