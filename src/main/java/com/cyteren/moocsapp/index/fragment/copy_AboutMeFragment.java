/*
 * Builds the personal "me" tab: initView inflates the layout, and initData binds the widgets,
 * places the points label over its progress bar, and attaches a click handler to each entry. Each
 * handler opens one Activity. The follow and fans counters share one screen and pass an
 * ACTIVITY_TYPE string to choose the list. Widget lookups read the view field rather than the
 * layout returned from initView, so initData depends on that field already holding the inflated
 * layout. The avatar is loaded last through a Glide helper.
 */
package com.cyteren.moocsapp.index.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BaseFragment;
import com.cyteren.moocsapp.index.aboutme.activity.MyCacheActivity;
import com.cyteren.moocsapp.index.aboutme.activity.MyCollectionActivity;
import com.cyteren.moocsapp.index.aboutme.activity.MyConsultActivity;
import com.cyteren.moocsapp.index.aboutme.activity.MyCourseActivity;
import com.cyteren.moocsapp.index.aboutme.activity.MyFansOrAttentionActivity;
import com.cyteren.moocsapp.index.aboutme.activity.MyHuodongActivity;
import com.cyteren.moocsapp.index.aboutme.activity.MyIntegralActivity;
import com.cyteren.moocsapp.index.aboutme.activity.MyNoteActivity;
import com.cyteren.moocsapp.index.aboutme.activity.MyTopicActivity;
import com.cyteren.moocsapp.index.aboutme.activity.SettingActivity;
import com.cyteren.moocsapp.index.mymessage.activity.MyMessageActivity;
import com.cyteren.moocsapp.login.EditInfoActivity;
import com.cyteren.moocsapp.utils.GlideUtils;

/**
 * 我的页签
 */
public class copy_AboutMeFragment extends BaseFragment {
    private RelativeLayout myRLayout; // 头布局
    private ImageView headIV;
    private TextView nickTV;
    private TextView changeTV;
    private TextView gznumTV;
    private TextView fsnumTV;
    private TextView fensiTV;
    private TextView guanzhuTV;
    /**
     * Its current progress decides where integralTV is placed in initData.
     */
    private ProgressBar integralPB;
    private TextView integralTV;
    private TextView statusTV;
    private RelativeLayout kechengRL; //课程
    private RelativeLayout huodongRL; // 活动
    private RelativeLayout huatiRL; //话题
    private RelativeLayout zixunRL; //咨询
    private RelativeLayout xiaoxiRL; //消息
    private RelativeLayout bijiRL; //笔记
    private RelativeLayout shoucangRL; //收藏
    private RelativeLayout huancunRL; //缓存
    private RelativeLayout integralRL; //积分

    /**
     * Looks up widgets in the view field, not in a parameter, so it needs that field to hold the
     * fragment_myinfo layout. Every listener and the progress callback in initData use the fields
     * set here.
     */
    private void assignViews() {
        headIV = (ImageView) view.findViewById(R.id.headIV); //头像
        nickTV = (TextView) view.findViewById(R.id.nickTV); // 昵称
        changeTV = (TextView) view.findViewById(R.id.changeTV);// 身份转变
        gznumTV = (TextView) view.findViewById(R.id.gznumTV);//关注
        fsnumTV = (TextView) view.findViewById(R.id.fsnumTV); //粉丝
        integralTV = (TextView) view.findViewById(R.id.integralTV); //积分
        statusTV = (TextView) view.findViewById(R.id.statusTV);
        integralPB = (ProgressBar) view.findViewById(R.id.integralPB); // 积分进度条
        kechengRL = (RelativeLayout) view.findViewById(R.id.kechengRL); // 课程按钮
        huodongRL = (RelativeLayout) view.findViewById(R.id.huodongRL); //活动
        huatiRL = (RelativeLayout) view.findViewById(R.id.huatiRL);  // 话题
        zixunRL = (RelativeLayout) view.findViewById(R.id.zixunRL); // 咨询
        xiaoxiRL = (RelativeLayout) view.findViewById(R.id.xiaoxiRL); // 消息
        bijiRL = (RelativeLayout) view.findViewById(R.id.bijiRL); //笔记
        shoucangRL = (RelativeLayout) view.findViewById(R.id.shoucangRL); // 收藏
        huancunRL = (RelativeLayout) view.findViewById(R.id.huancunRL);  //  缓存
        myRLayout = (RelativeLayout) view.findViewById(R.id.myRLayout);  // 头布局
        integralRL = (RelativeLayout) view.findViewById(R.id.integralRL); // 积分

    }

    @Override
    public View initView(LayoutInflater inflater) {
        // Only inflates and returns the layout; binding and listeners are done later, in initData.
        View view = inflater.inflate(R.layout.fragment_myinfo, null);
        return view;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Must come before everything below, since every statement after it uses the fields it
        // assigns.
        assignViews();
        // Posted so it runs after the bar has been laid out; widths read before layout are zero,
        // and the label would then be placed as if progress sat at the left edge.
        integralPB.post(new Runnable() {
            @Override
            public void run() {
                int pbWidth = integralPB.getWidth();
                // Treats progress as a percentage of 100 and multiplies before dividing so integer
                // division keeps precision; for example, width 600 and progress 40 give 600 * 40 /
                // 100 = 240 px.
                int ivPosition = pbWidth * integralPB.getProgress() / 100;
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) integralTV.getLayoutParams();
                // 积分文字居中对准进度位置
                int marginLeft = ivPosition - integralTV.getWidth() / 2;
                params.leftMargin = marginLeft;
                integralTV.setLayoutParams(params);
                // Starts the label shifted left by marginLeft, back at its unmargined spot, and
                // slides it to the new margin over 1500 ms; with a margin of 200 it moves from an
                // offset of -200 to 0.
                Animation translateAnimation = new TranslateAnimation(-marginLeft, 0, 0, 0);
                translateAnimation.setDuration(1500);
                integralTV.startAnimation(translateAnimation);
            }
        });
        // The header row opens profile editing; the avatar inside it has its own listener further
        // down, which takes taps on the avatar itself and opens settings instead.
        myRLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), EditInfoActivity.class);
                startActivity(intent);
            }
        });


        // 点击话题
        huatiRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), MyTopicActivity.class);
                startActivity(intent);
            }
        });
        // 点击积分
        integralRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), MyIntegralActivity.class);
                startActivity(intent);
            }
        });
        // 点击课程
        kechengRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), MyCourseActivity.class);
                startActivity(intent);
            }
        });

        // 点击消息
        xiaoxiRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), MyMessageActivity.class);
                startActivity(intent);
            }
        });
        // 点击关注
        gznumTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), MyFansOrAttentionActivity.class);
                // Both counters open the same list screen, and the ACTIVITY_TYPE value 关注 or 粉丝
                // picks the list. These strings must match what that screen compares against.
                intent.putExtra("ACTIVITY_TYPE", "关注");
                startActivity(intent);
            }
        });
        // 点击粉丝
        fsnumTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), MyFansOrAttentionActivity.class);
                intent.putExtra("ACTIVITY_TYPE", "粉丝");
                startActivity(intent);
            }
        });
        // 点击咨询
        zixunRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), MyConsultActivity.class);
                startActivity(intent);
            }
        });
        // 点击活动
        huodongRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), MyHuodongActivity.class);
                startActivity(intent);
            }
        });
        // 点击笔记
        bijiRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), MyNoteActivity.class);
                startActivity(intent);
            }
        });
        // 点击头像
        headIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SettingActivity.class);
                startActivity(intent);
            }
        });
        // 点击收藏
        shoucangRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), MyCollectionActivity.class);
                startActivity(intent);
            }
        });
        // 点击缓存
        huancunRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), MyCacheActivity.class);
                startActivity(intent);
            }
        });

        // Runs after every listener is set; the helper gets a Glide request manager built from the
        // fragment's context plus the avatar URL, and loads the image into headIV.
        GlideUtils.showCircleImage(Glide.with(getContext()), getContext(), "http://cdn.example/avatar-small", headIV);

    }
}
