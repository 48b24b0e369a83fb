/*
 * Shows a course's details and puts a points-based unlock step in front of its video. initData
 * reads courseId and specialId from the arguments and memberId and toKen from shared preferences,
 * binds the views, then setData fetches the course info and stores it in data. Tapping llNext
 * calls isLock, which asks the server whether this member has unlocked the course: if so it opens
 * VideoDetailActivity and finishes the host activity, otherwise upDeLock checks the member's
 * points and offers a confirm dialog that spends them. isLock relies on data, so taps before the
 * info request succeeds do nothing.
 */
package com.cyteren.moocsapp.index.course.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.percent.PercentRelativeLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BaseFragment;
import com.cyteren.moocsapp.bean.BaseBean;
import com.cyteren.moocsapp.bean.IsLockBean;
import com.cyteren.moocsapp.bean.PointBean;
import com.cyteren.moocsapp.bean.VideoDetailBean;
import com.cyteren.moocsapp.global.MyActivityManager;
import com.cyteren.moocsapp.index.course.activity.VideoDetailActivity;
import com.cyteren.moocsapp.login.LoginActivity;
import com.cyteren.moocsapp.utils.GlideUtils;
import com.cyteren.moocsapp.utils.GsonUtils;
import com.cyteren.moocsapp.utils.SharedPreferencesUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class VideoDetailFragment extends BaseFragment {


    /**
     * Captured in initData and used for every Toast and Intent, including those built inside
     * network callbacks.
     */
    private Context context;

    private String courseId;

    private String specialId;

    private PercentRelativeLayout llNext;

    /**
     * Set from the setData response and stays null until it arrives; isLock and both hand-offs to
     * the video screen read the course id and special id from here.
     */
    private VideoDetailBean.DataBean data;

    private String memberId;

    private String toKen;

    private TextView textview1;

    private TextView textview2;

    private TextView textview3;

    private TextView textview4;

    private TextView textview5;

    private RelativeLayout rlLeft;

    private ImageView imgview;

    private TextView tvJixustu;

    private TextView tvTitle;

    private TextView playTV;

    private TextView noteTV;


    /**
     * count and num hold the member's point total and the unlock price from the last points query;
     * upDeLock compares them to decide whether the confirm dialog is offered.
     */
    private int count;

    private int num;


    /**
     * Endpoints for course info, lock status, point balance and unlocking; every request built
     * from them also sends key=mooc.
     */
    private String URL_VD="http://203.0.113.1/WisdomMOOC/rest/course/courseInfo.do";

    private String URL_ISLOCK="http://203.0.113.1/WisdomMOOC/rest/course/courseIsDeblock.do";

    private String URL_POINT="http://203.0.113.1/WisdomMOOC/rest/point/getPointInfo.do";

    private String URL_DELOCK="http://203.0.113.1/WisdomMOOC/rest/course/courseDeblock.do";



    @Override
    public View initView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_videodetail,null);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        context = getContext();

        // getArguments() must be set when the fragment is created, or this line throws before any
        // view is bound.
        courseId = getArguments().getString("courseId");

        specialId = getArguments().getString("specialId");

        // Empty strings are the defaults when nothing is stored, and the requests still go out
        // with those empty values.
        memberId = SharedPreferencesUtils.getString(context, "memberId", "");

        toKen = SharedPreferencesUtils.getString(context, "toKen", "");


        // Views must be bound before setData, because its response callback writes into them.
        assignViews();

        setData();

        // The next-course area acts as the play button: each tap runs a fresh lock check against
        // the server.
        llNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isLock();
            }
        });

    }

    /**
     * Asks the server whether memberId has unlocked data.courseId. A reply with code 1 and data 1
     * opens the video screen; code 1 with any other data value goes to upDeLock; any other code
     * does nothing. Returns at once while data is still null.
     */
    public void isLock(){
        if(data==null){
            return;
        }
        OkHttpUtils.get()
                .url(URL_ISLOCK)
                .addParams("memberId", memberId)
                .addParams("courseId", data.courseId + "")
                .addParams("key", "mooc")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Network failures only show the exception's message; the check is not
                        // retried.
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        IsLockBean isLockBean =null;
                        try{
                            isLockBean = GsonUtils.jsonTobean(response, IsLockBean.class);

                            if(isLockBean.code ==1) {

                                if (isLockBean.data == 1) {
                                    // Both ids come from data, not from the fragment arguments, so
                                    // the video screen opens for the course the server returned.
                                    Intent intent = new Intent(context, VideoDetailActivity.class);
                                    intent.putExtra("courseId", data.courseId + "");
                                    intent.putExtra("specialId", data.specialId + "");
                                    startActivity(intent);
                                    // Finishing the host activity after starting the video screen
                                    // removes this detail page from the back stack.
                                    getActivity().finish();


                                } else {

                                    upDeLock(data.courseId + "");
                                }
                            }

                        }catch (Exception e){
                            // Parse or field errors land here; the server's message is shown when
                            // the reply parsed far enough to have one, otherwise the exception
                            // text.
                            if(isLockBean!=null){
                                Toast.makeText(context,isLockBean.message,Toast.LENGTH_SHORT).show();
                            }else {
                                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }

                        }

                    }
                });
    }

    /**
     * Sets the confirm dialog's buttons first, then queries the member's points; the dialog is
     * only created and shown from that query's response, once the balance covers the price.
     * Confirming posts the unlock request with memberId and toKen.
     */
    private void upDeLock(final String courseId) {

        // The builder is final so the points callback below can finish configuring it and create
        // the dialog.
        final AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                // Points are spent on the server side; count and num are not updated on the client
                // after this request.
                OkHttpUtils.post()
                        .url(URL_DELOCK)
                        .addParams("memberId",memberId)
                        .addParams("toKen",toKen)
                        .addParams("key","mooc")
                        .addParams("courseId",courseId)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                BaseBean baseBean =null;

                                try{
                                    baseBean=GsonUtils.jsonTobean(response, BaseBean.class);

                                    // Code 1 means the course is now unlocked, and the same
                                    // hand-off to VideoDetailActivity as in isLock follows.
                                    if(baseBean.code==1){
                                        dialog.dismiss();
                                        Intent intent = new Intent(context, VideoDetailActivity.class);
                                        intent.putExtra("courseId", data.courseId + "");
                                        intent.putExtra("specialId", data.specialId + "");
                                        startActivity(intent);
                                        getActivity().finish();
                                    }else if(baseBean.code ==0){
                                        // A code 0 reply whose message is the server's log-in
                                        // prompt means the member must sign in again: the login
                                        // screen opens and MyActivityManager.finishAll closes the
                                        // tracked activities; other code 0 messages are ignored.
                                        if("请登录".equals(baseBean.message)){
                                            Intent intent = new Intent(context, LoginActivity.class);
                                            startActivity(intent);
                                            MyActivityManager.finishAll();
                                        }

                                    }

                                }catch (Exception e){
                                    // Only a parsed server message can be shown here; when parsing
                                    // itself failed, nothing is displayed.
                                    if (baseBean != null) {
                                        Toast.makeText(context, baseBean.message, Toast.LENGTH_SHORT).show();
                                    }
                                }

                            }
                        });

            }
        });

        // Cancel only closes the dialog; no unlock request is sent.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
            }
        });




        // Point query with type=deblock; its reply supplies both the balance (amount) and the
        // unlock price (price).
        OkHttpUtils.get()
                .url(URL_POINT)
                .addParams("key","mooc")
                .addParams("memberId",memberId)
                .addParams("toKen",toKen)
                .addParams("type","deblock")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        PointBean pointBean=null;

                        try{
                            pointBean = GsonUtils.jsonTobean(response, PointBean.class);
                            if(pointBean.code ==1) {
                                count = pointBean.data.amount;
                                num = pointBean.data.price;

                                // Example: amount 30 and price 50 shows the insufficient-points
                                // toast and no dialog; amount 50 and price 50 passes, since an
                                // equal balance is enough.
                                if(count<num){

                                    Toast.makeText(context,"积分不足，无法解锁",Toast.LENGTH_SHORT).show();
                                }else {

                                    // Icon, title, the non-cancelable flag and a message quoting
                                    // both numbers are set only now because they depend on this
                                    // reply; with setCancelable(false) the dialog closes only
                                    // through its buttons.
                                    builder.setIcon(R.mipmap.ic_launcher);
                                    builder.setTitle("提示");
                                    builder.setCancelable(false);
                                    builder.setMessage("总积分:" + count + ",是否花费" + num + ",解锁视频");


                                    AlertDialog dialog = builder.create();
                                    dialog.show();

                                }
                            }else if(pointBean.code ==0){
                                // Same log-in handling as the unlock reply: only the exact prompt
                                // message sends the member to the login screen.
                                if("请登录".equals(pointBean.message)){
                                    Intent intent = new Intent(context, LoginActivity.class);
                                    startActivity(intent);
                                    MyActivityManager.finishAll();
                                }

                            }
                        }catch (Exception e){
                            if (pointBean != null) {
                                Toast.makeText(context, pointBean.message, Toast.LENGTH_SHORT).show();
                            }else {
                                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                });


    }

    /**
     * Looks up views in the inflated layout held in view; an id missing from fragment_videodetail
     * leaves its field null, which fails later when initData or setData uses it.
     */
    private void assignViews() {

        textview1 =(TextView) view.findViewById(R.id.textview1);

        textview2 =(TextView) view.findViewById(R.id.textview2);

        textview3 =(TextView) view.findViewById(R.id.textview3);

        textview4 =(TextView) view.findViewById(R.id.textview4);

        textview5 =(TextView) view.findViewById(R.id.textview5);

        rlLeft =(RelativeLayout) view.findViewById(R.id.rl_left);

        imgview = (ImageView) view.findViewById(R.id.imgview);

        tvJixustu = (TextView) view.findViewById(R.id.tv_jixustu);

        tvTitle = (TextView) view.findViewById(R.id.tv_title);

        playTV = (TextView) view.findViewById(R.id.playTV);

        noteTV = (TextView) view.findViewById(R.id.noteTV);

        llNext = (PercentRelativeLayout) view.findViewById(R.id.ll_nextCourse);

    }

    /**
     * Loads the course info for courseId and fills the views. The result is kept in data for
     * isLock; views are written in order, so an exception midway leaves earlier views set and
     * later ones untouched.
     */
    public void setData(){


        OkHttpUtils.get()
                .url(URL_VD)
                .addParams("memberId",memberId)
                .addParams("courseId",courseId)
                .addParams("key","mooc")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        VideoDetailBean videoDetailBean=null;
                        try{
                            videoDetailBean = GsonUtils.jsonTobean(response, VideoDetailBean.class);

                            data = videoDetailBean.data;

                            // phase 1 to 6 map to primary-school grade labels and 7 to 9 to
                            // junior-middle-school years; any other value leaves textview1 as it
                            // was.
                            if(data.phase==1){
                                textview1.setText("一年级");
                            }else if(data.phase==2){
                                textview1.setText("二年级");
                            }else if(data.phase==3){
                                textview1.setText("三年级");
                            }else if(data.phase==4){
                                textview1.setText("四年级");
                            }else if(data.phase==5){
                                textview1.setText("五年级");
                            }else if(data.phase==6) {
                                textview1.setText("六年级");
                            }else if(data.phase==7){
                                textview1.setText("初一");
                            }else if(data.phase==8){
                                textview1.setText("初二");
                            }else if(data.phase==9){
                                textview1.setText("初三");
                            }
                            textview2.setText(data.specialName);

                            textview4.setText(data.desc);

                            tvTitle.setText(data.courseName);

                            GlideUtils.showImageAll(Glide.with(context),data.thumbnail,imgview);

                            // Concatenating with an empty string turns the count into a String, so
                            // setText shows it as text; when the field is numeric, passing it bare
                            // would select the overload that reads a resource id.
                            playTV.setText(data.totalPlayNum + "");

                            noteTV.setText(data.reviewNum + "");

                        }catch (Exception e){
                            // A null data makes the first field access throw and land here,
                            // showing the server message when the outer reply parsed.
                            if (videoDetailBean != null) {
                                Toast.makeText(context, videoDetailBean.message, Toast.LENGTH_SHORT).show();
                            }else {
                                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }



                    }
                });


    }
}
