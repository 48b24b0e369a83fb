/*
 * Lists the courses of one special topic, reloads them on pull-down, and lets the user spend
 * points to unlock a locked course. beforeOnCreate reads the title and specialId from the intent,
 * and memberId and toKen from preferences, before initPage builds the views and fetches the list.
 * Tapping an unlocked course opens VideoDetailActivity. A locked course goes through upDeLock,
 * which checks the balance, shows a confirmation dialog and then sends an unlock request. Every
 * request sends memberId, toKen and key. A login message from the server starts LoginActivity and
 * calls MyActivityManager.finishAll.
 */
package com.cyteren.moocsapp.index.course.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.andview.refreshview.XRefreshView;
import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BaseActivity;
import com.cyteren.moocsapp.bean.BaseBean;
import com.cyteren.moocsapp.bean.CourseVideoBean;
import com.cyteren.moocsapp.bean.PointBean;
import com.cyteren.moocsapp.global.MyActivityManager;
import com.cyteren.moocsapp.index.course.adapter.CourseZTAdapter;
import com.cyteren.moocsapp.login.LoginActivity;
import com.cyteren.moocsapp.utils.GsonUtils;
import com.cyteren.moocsapp.utils.SharedPreferencesUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class CourseZTActivity extends BaseActivity {

    private XRefreshView xrefreshview;
    private ListView listview;
    private CourseZTAdapter courseZTAdapter;
    /**
     * Rows behind the list. Each response replaces it, and the item click handler reads it by
     * position, so it has to match what the adapter shows.
     */
    private List<CourseVideoBean.DataBean> data;
    private String specialId;
    private String title;
    private String memberId;
    private String toKen;
    /**
     * Application context, used for toasts and for building the login intent inside network
     * callbacks.
     */
    private Context context;
    private String URL_ZT = "http://203.0.113.10/WisdomMOOC/rest/course/getCourseList.do";
    private String URL_POINT = "http://203.0.113.10/WisdomMOOC/rest/point/getPointInfo.do";
    private String URL_DELOCK = "http://203.0.113.10/WisdomMOOC/rest/course/courseDeblock.do";

    private void assignViews() {
        context=getApplicationContext();
        xrefreshview = (XRefreshView) findViewById(R.id.xrefreshview);
        listview = (ListView) findViewById(R.id.listview);
        courseZTAdapter = new CourseZTAdapter(this);
        // Keeps data non-null until the first response arrives.
        data = new ArrayList<>();
        listview.setAdapter(courseZTAdapter);
    }

    @Override
    protected void beforeOnCreate() {
        title = getIntent().getStringExtra("TITLE");
        specialId = getIntent().getStringExtra("specialId");
        memberId = SharedPreferencesUtils.getString(this, "memberId", "");
        toKen = SharedPreferencesUtils.getString(this, "toKen", "");
    }

    @Override
    protected String setOnTopTitle() {
        return title;
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_required_course;
    }

    @Override
    protected boolean setTopRightImgBtnVisiable() {
        return false;
    }

    @Override
    protected void initPage() {

        // The views and the adapter must exist before initData, because its callback writes into
        // courseZTAdapter.
        assignViews();

        initData();

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A canView of 0 marks a locked course and starts the unlock flow instead of
                // opening it. Any other value opens the video with the course id and this topic's
                // specialId.
                if (data.get(position).canView == 0) {
                    upDeLock(data.get(position).id + "");
                } else {
                    Intent intent = new Intent(CourseZTActivity.this, VideoDetailActivity.class);
                    intent.putExtra("courseId", data.get(position).id + "");
                    intent.putExtra("specialId", specialId);
                    startActivity(intent);
                }
            }
        });
        xrefreshview.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                // The reload starts after a fixed 2-second delay. stopRefresh runs as soon as the
                // request is sent, not when it returns, so the header closes before the new rows
                // arrive.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initData();
                        xrefreshview.stopRefresh();
                    }
                }, 2000);
            }

            @Override
            public void onLoadMore(boolean isSlience) {
                // Loading more fetches nothing and only closes the footer after 1 second.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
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
    }

    /**
     * Fetches this topic's course list for the saved member and hands it to the adapter. It runs
     * on first display and on every pull-down refresh.
     */
    public void initData() {
        OkHttpUtils.get()
                .url(URL_ZT)
                .addParams("memberId", memberId)
                .addParams("specialId", specialId)
                .addParams("toKen", toKen)
                .addParams("key", "mooc")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        CourseVideoBean courseVideoBean = null;
                        try {
                            courseVideoBean = GsonUtils.jsonTobean(response, CourseVideoBean.class);
                            data = courseVideoBean.data;
                            // A null list that comes with the login message becomes an exception,
                            // so the catch block handles it. A null list with any other message is
                            // still passed to the adapter.
                            if (data == null && "请登录".equals(courseVideoBean.message)) {
                                throw new IllegalStateException(courseVideoBean.message);
                            }
                            courseZTAdapter.setList(data);
                        } catch (Exception e) {
                            // When parsing fails or yields null, the bean is null and nothing is
                            // shown. Otherwise a login message first opens LoginActivity and calls
                            // finishAll, and then the server's message is shown as a toast.
                            if (courseVideoBean != null) {
                                if("请登录".equals(courseVideoBean.message)){
                                    Intent intent=new Intent(context, LoginActivity.class);
                                    startActivity(intent);
                                    MyActivityManager.finishAll();
                                }
                                Toast.makeText(context, courseVideoBean.message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    /**
     * Starts the unlock flow for one course. The confirmation dialog is built here but shown only
     * from the balance-check callback at the end, so the point request always runs before any
     * unlock request.
     */
    private void upDeLock(final String courseId) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setTitle("提示");
        // Not cancelable, so the user has to press one of the two buttons.
        builder.setCancelable(false);
        builder.setMessage("是否花费积分解锁视频");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                OkHttpUtils.post()
                        .url(URL_DELOCK)
                        .addParams("memberId", memberId)
                        .addParams("toKen", toKen)
                        .addParams("key", "mooc")
                        .addParams("courseId", courseId)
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
                                    // A code of 1 means the unlock worked: the dialog closes and
                                    // the video opens with the same extras as tapping an unlocked
                                    // row. A code of 0 shows the server's message, after
                                    // redirecting to login if it is the login message. Other codes
                                    // do nothing.
                                    if (baseBean.code == 1) {
                                        dialog.dismiss();
                                        Intent intent = new Intent(CourseZTActivity.this, VideoDetailActivity.class);
                                        intent.putExtra("courseId", courseId);
                                        intent.putExtra("specialId", specialId);
                                        startActivity(intent);
                                    }else if(baseBean.code==0){
                                        if("请登录".equals(baseBean.message)){
                                            Intent intent=new Intent(context, LoginActivity.class);
                                            startActivity(intent);
                                            MyActivityManager.finishAll();
                                        }
                                        Toast.makeText(context, baseBean.message, Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    // This point is reached when parsing throws or the bean is
                                    // null. A message is shown only when parsing produced a bean.
                                    if (baseBean != null) {
                                        Toast.makeText(context, baseBean.message, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        });
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
            }
        });

        // Check the point balance first; the unlock dialog only shows when it suffices
        OkHttpUtils.get()
                .url(URL_POINT)
                .addParams("key", "mooc")
                .addParams("memberId", memberId)
                .addParams("toKen", toKen)
                .addParams("type", "deblock")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        PointBean pointBean = null;
                        try {
                            pointBean = GsonUtils.jsonTobean(response, PointBean.class);
                            // A code of 1 carries the balance. If amount is below price, for
                            // example 5 against 10, only the insufficient-points toast appears. An
                            // equal amount, such as 10 against 10, is enough and shows the dialog.
                            if (pointBean.code == 1) {
                                if (pointBean.data.amount < pointBean.data.price) {
                                    Toast.makeText(context, "积分不足，无法解锁", Toast.LENGTH_SHORT).show();
                                } else {
                                    AlertDialog dialog = builder.create();
                                    dialog.show();
                                }
                            } else {
                                // Any other code goes through the same login check and message
                                // toast as the list request.
                                if("请登录".equals(pointBean.message)){
                                    Intent intent=new Intent(context, LoginActivity.class);
                                    startActivity(intent);
                                    MyActivityManager.finishAll();
                                }
                                Toast.makeText(context, pointBean.message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            if (pointBean != null) {
                                Toast.makeText(context, pointBean.message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }
}
