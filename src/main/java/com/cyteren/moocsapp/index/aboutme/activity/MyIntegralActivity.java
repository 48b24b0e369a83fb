/*
 * Shows the member's points screen and animates the DonutProgress ring up from zero. initPage
 * reads the progress the ring already holds as the target. A Runnable posted on the Handler every
 * 10 ms then sets the ring to i and increments i until it passes that target. Taps on the
 * activity, topic discussion and good-parent rows open their point detail screens. onDestroy
 * removes any pending callback so the animation does not outlive the screen.
 */
package com.cyteren.moocsapp.index.aboutme.activity;

import android.content.Intent;
import android.os.Handler;
import android.support.percent.PercentRelativeLayout;
import android.view.View;
import android.widget.TextView;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BaseActivity;
import com.cyteren.moocsapp.view.DonutProgress;

public class MyIntegralActivity extends BaseActivity {
    private TextView descTV,jiluTV, zhuantiTV,huodongTV, huatiTV,haojzTV,text1;
    private DonutProgress progressbar;
    private PercentRelativeLayout rlZtxx,rlCyhd,rlHttl, rlHjz;
    //模拟进度
    int i=0;
    /**
     * Target for the animation, read before the ring is reset. With a target of 3, the ring is set
     * to 0, 1, 2 and then 3 over four runs; after the fourth run i is 4 and no further run is
     * posted. With a target of 0, there is a single run that sets 0.
     */
    int progress;
    Handler handler =new Handler();
    /**
     * Kept as a field because the Runnable posts itself again by this reference and onDestroy
     * removes it by the same reference.
     */
    Runnable runnable;
    @Override
    protected int setLayout() {
        return R.layout.activity_integral;
    }

    private void assignViews() {
        text1 = (TextView) findViewById(R.id.text1);
        progressbar = (DonutProgress) findViewById(R.id.progressbar);
        descTV = (TextView) findViewById(R.id.descTV);
        jiluTV = (TextView) findViewById(R.id.jiluTV);
        rlZtxx = (PercentRelativeLayout) findViewById(R.id.rl_ztxx);
        zhuantiTV = (TextView) findViewById(R.id.zhuantiTV);
        rlCyhd = (PercentRelativeLayout) findViewById(R.id.rl_cyhd);
        huodongTV = (TextView) findViewById(R.id.huodongTV);
        rlHttl = (PercentRelativeLayout) findViewById(R.id.rl_httl);
        huatiTV = (TextView) findViewById(R.id.huatiTV);
        rlHjz = (PercentRelativeLayout) findViewById(R.id.rl_hjz);
        haojzTV = (TextView) findViewById(R.id.haojzTV);

        // The activity itself is registered as the click listener on these rows; it handles them
        // by id in onClickEvent.
        rlCyhd.setOnClickListener(this);
        rlHjz.setOnClickListener(this);
        rlHttl.setOnClickListener(this);
        rlZtxx.setOnClickListener(this);
    }

    @Override
    protected boolean setTopRightImgBtnVisiable() {
        return true;
    }

    @Override
    protected String setOnTopTitle() {
        return "我的积分";
    }

    @Override
    protected void initPage() {
        assignViews();
        progress = progressbar.getProgress();
        runnable =  new Runnable() {
            @Override
            public void run() {
                // The ring is set to the current value before i goes up, so the first run shows 0
                // and the last shows the target.
                progressbar.setProgress(i++);
                if(i<=progress){
                    handler.postDelayed(runnable,10);
                }
            }
        };
        handler.postDelayed(runnable,10);
    }

    @Override
    public void onClick(View v) {
        // Passes the click straight to the base class.
        super.onClick(v);
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy so that no queued run updates the ring after the activity
        // is destroyed.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    @Override
    protected void onClickEvent(View v) {
        // Chooses the detail screen by the id of the tapped row; an id with no case opens nothing.
        switch(v.getId()){
            case R.id.rl_cyhd:
                Intent cyhd = new Intent(MyIntegralActivity.this,JFInvolvementActionActivity.class);
                startActivity(cyhd);
                break;
            case R.id.rl_httl:
                //话题讨论
                Intent httl = new Intent(MyIntegralActivity.this,JFTopicDiscussActivity.class);
                startActivity(httl);
                break;
            case R.id.rl_hjz:
                //好家长
                Intent hjz = new Intent(MyIntegralActivity.this,JFGoodParActivity.class);
                startActivity(hjz);
                break;

        }
    }
}
