/*
 * Shows one points-rule explanation screen. initPage reads a detail text and two flags from the
 * launching Intent. It then shows the plain text, the text with the grade image, or the
 * points-earning image alone.
 */
package com.cyteren.moocsapp.index.aboutme.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BaseActivity;

/**
 * 积分规则页面
 */
public class ScoreRuleDetailAct extends BaseActivity{

    private TextView tvDetail;
    private ImageView ivGrade;

    @Override
    protected int setLayout() {
        return R.layout.activity_ruledetail;
    }

    @Override
    protected String setOnTopTitle() {
        return "积分规则说明";
    }

    @Override
    protected void initPage() {
        tvDetail = (TextView) findViewById(R.id.tv_scorerule_detail);
        ivGrade = (ImageView) findViewById(R.id.iv_scoregrade);
        //获取对应的说明
        String itemdetail = getIntent().getStringExtra("itemdetail");
        //是否是等级权益说明图片
        boolean isScoreGrade = getIntent().getBooleanExtra("isScoreGrade", false);
        //是否是获取积分
        boolean isGetScore = getIntent().getBooleanExtra("isGetScore", false);
        // The extra text is set first so the plain case needs no branch; a null extra leaves the
        // view empty, and either flag below can replace or hide it.
        tvDetail.setText(itemdetail);
        // isScoreGrade is checked first, so if both flags are true the grade branch wins and
        // isGetScore is ignored; this branch keeps the image the layout already defines.
        if(isScoreGrade){
            ivGrade.setVisibility(View.VISIBLE);
            tvDetail.setText("等级权益说明：每个用户都会有一套属于自己的积分、等级和头衔。用户可以通过平台规定的各种操作不断增加积分，同时等级和头衔也会随积分不断晋升，等级权益相应也会有所提高。");
        }else if(isGetScore){
            ivGrade.setVisibility(View.VISIBLE);
            ivGrade.setImageResource(R.mipmap.wode_jifen_huoqu_pic);
            // Only the image is shown here; GONE also removes the text view from the layout.
            tvDetail.setVisibility(View.GONE);
        }
    }
}
