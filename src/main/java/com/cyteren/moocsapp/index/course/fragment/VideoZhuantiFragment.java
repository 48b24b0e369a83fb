/*
 * Loads the courses of one special topic from the server, shows them in a list under a header
 * holding the topic name, and handles taps on them. Course loading starts from initData, and its
 * callback fills the shared data list that the click listener later reads. A tap on an unlocked
 * course opens VideoDetailActivity and finishes the host activity. A locked course first goes
 * through a points check, then a confirm dialog, then an unlock request. A server reply of code 0
 * with message "请登录" in either request sends the user to LoginActivity and closes every activity
 * via MyActivityManager.
 */
package com.cyteren.moocsapp.index.course.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BaseFragment;
import com.cyteren.moocsapp.bean.BaseBean;
import com.cyteren.moocsapp.bean.PointBean;
import com.cyteren.moocsapp.bean.VideoZhuantiBean;
import com.cyteren.moocsapp.global.MyActivityManager;
import com.cyteren.moocsapp.index.course.activity.VideoDetailActivity;
import com.cyteren.moocsapp.index.course.adapter.VideoZhuantiListAdapter;
import com.cyteren.moocsapp.login.LoginActivity;
import com.cyteren.moocsapp.utils.GsonUtils;
import com.cyteren.moocsapp.utils.SharedPreferencesUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 视频专题Fragment
 */

public class VideoZhuantiFragment extends BaseFragment {

    private ListView listview;
    private Context context;

    /**
     * Holds the rows the adapter shows, indexed by list position minus one because of the header.
     * It is replaced as a whole by the server's course list in initList.
     */
    private List<VideoZhuantiBean.DataBean.CoursesBean> data;

    private String specialName = "";

    private String URL_ZHUANTI = "http://203.0.113.10/WisdomMOOC/rest/special/getSpecialCourses.do";

    private String memberId;
    private String toKen;
    private VideoZhuantiListAdapter videoZhuantiListAdapter;
    private View headView;
    private TextView textView1;
    private String specialId;
    private String URL_POINT = "http://203.0.113.10/WisdomMOOC/rest/point/getPointInfo.do";
    /**
     * The member's point total from the last points reply, compared against num (the unlock price)
     * in upDeLock.
     */
    private int count;
    private String URL_DELOCK = "http://203.0.113.10/WisdomMOOC/rest/course/courseDeblock.do";
    private int num;


    @Override
    public View initView(LayoutInflater inflater) {
        // Inflated without a parent, so the layout's root layout params are not applied against a
        // container.
        return inflater.inflate(R.layout.fragment_videozhuanti, null);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        context = getContext();
        // Credentials come from shared preferences and default to empty strings when the member
        // has never logged in.
        memberId = SharedPreferencesUtils.getString(context, "memberId", "");
        toKen = SharedPreferencesUtils.getString(context, "toKen", "");

        // The fragment must be created with an arguments bundle holding specialId; without a
        // bundle this call throws.
        specialId = getArguments().getString("specialId");

        // Views and the adapter must exist before initList runs, because its callback writes to
        // textView1 and videoZhuantiListAdapter.
        assignViews();
        initList();

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position is shifted by one because of the list header
                if (position == 0) {
                    return;
                }
                // Position 3 maps to data index 2. An isDeblock of 1 opens the course directly,
                // and any other value goes through the unlock flow.
                int isDeblock = data.get(position - 1).isDeblock;
                if (isDeblock==1){
                    Log.e("1111","1111");
                    Intent intent = new Intent(context, VideoDetailActivity.class);
                    intent.putExtra("courseId", data.get(position - 1).courseId + "");
                    intent.putExtra("specialId",specialId);
                    startActivity(intent);
                    // The host activity is closed after launching the detail screen, so back
                    // navigation does not return to this list.
                    getActivity().finish();
                } else {
                    upDeLock(data.get(position - 1).courseId + "");
                }

            }
        });

    }

    /**
     * Builds the confirm dialog up front but shows it only after the points request confirms the
     * balance covers the price. Only the positive button sends the unlock request.
     */
    private void upDeLock(final String courseId) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {

                // Sends the unlock request for the tapped course. On code 1 the detail screen
                // opens with the same extras a direct tap would pass.
                OkHttpUtils.post().url(URL_DELOCK)
                        .addParams("memberId", memberId)
                        .addParams("toKen", toKen)
                        .addParams("key","mooc")
                        .addParams("courseId",courseId)
                        .build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        BaseBean baseBean=null;

                        try {
                            baseBean = GsonUtils.jsonTobean(response, BaseBean.class);

                            if (baseBean.code==1){
                                dialog.dismiss();
                                Intent intent = new Intent(context, VideoDetailActivity.class);
                                intent.putExtra("courseId",courseId);
                                intent.putExtra("specialId",specialId);
                                startActivity(intent);
                                getActivity().finish();

                            } else if (baseBean.code==0 && "请登录".equals(baseBean.message)){
                                Intent intent = new Intent(context, LoginActivity.class);
                                startActivity(intent);
                                MyActivityManager.finishAll();
                            }
                        }catch (Exception e){
                            // A toast appears only if parsing produced a bean before the failure.
                            // A reply that fails to parse shows nothing.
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
        // Asks for the member's points for the "deblock" action. The reply carries both the
        // current total and the price of an unlock.
        OkHttpUtils.get().url(URL_POINT)
                .addParams("key", "mooc")
                .addParams("memberId", memberId)
                .addParams("toKen", toKen)
                .addParams("type", "deblock").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onResponse(String response, int id) {
                PointBean pointBean = null;
                try {
                    pointBean = GsonUtils.jsonTobean(response, PointBean.class);
                    if (pointBean.code == 1) {

                        count = pointBean.data.amount;
                        num = pointBean.data.price;
                        // With amount 50 and price 80 the user only sees the insufficient-points
                        // toast. With amount 100 and price 80 the dialog reads
                        // "总积分:100,是否花费80,解锁视频".
                        if (count < num){
                            Toast.makeText(context, "积分不足，无法解锁", Toast.LENGTH_SHORT).show();
                        } else {
                            builder.setIcon(R.mipmap.ic_launcher);
                            builder.setTitle("提示");
                            // A non-cancelable dialog cannot be dismissed by back or an outside
                            // touch, only by its two buttons.
                            builder.setCancelable(false);
                            builder.setMessage("总积分:" + count + ",是否花费"+num+",解锁视频");
                            // A new dialog is created from the same builder on each tap, so
                            // repeated taps may stack dialogs.
                            AlertDialog dialog = builder.create();
                            dialog.show();

                        }
                    } else if (pointBean.code == 0 && "请登录".equals(pointBean.message)) {

                        Intent intent = new Intent(context, LoginActivity.class);
                        startActivity(intent);
                        MyActivityManager.finishAll();
                    }
                } catch (Exception e) {
                    if (pointBean != null) {
                        Toast.makeText(context, pointBean.message, Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });

    }


    private void assignViews() {
        data = new ArrayList<>();
        // view is the inflated root kept by the base class, so initView must already have run.
        listview = (ListView) view.findViewById(R.id.listview);
        headView = LayoutInflater.from(context).inflate(R.layout.listheader_videozhuanti, null);
        textView1 = (TextView) headView.findViewById(R.id.textview1);

        videoZhuantiListAdapter = new VideoZhuantiListAdapter(context);
        // The header is added before setAdapter, which older ListView versions require. It also
        // becomes position 0, which is why the click listener ignores that position.
        listview.addHeaderView(headView);
        listview.setAdapter(videoZhuantiListAdapter);
    }

    public void initList() {

        OkHttpUtils.get().url(URL_ZHUANTI)
                .addParams("specialId", specialId)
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

                        VideoZhuantiBean videoZhuantiBean = null;
                        try {
                            videoZhuantiBean = GsonUtils.jsonTobean(response, VideoZhuantiBean.class);
                            textView1.setText(videoZhuantiBean.data.specialName);
                            // The adapter receives the same list the click listener reads, keeping
                            // tapped positions in step with the displayed rows.
                            data = videoZhuantiBean.data.courses;
                            videoZhuantiListAdapter.setData(data);

                        } catch (Exception e) {
                            // If parsing returns null, the dereference above throws and lands here
                            // without a toast. Only a bean with missing fields reports its
                            // message.
                            if (videoZhuantiBean != null) {
                                Toast.makeText(context, videoZhuantiBean.message, Toast.LENGTH_SHORT).show();
                            }

                        }
                    }
                });
    }

}
