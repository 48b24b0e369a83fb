/*
 * Shows push notification settings, where a master toggle reveals or hides a group of finer
 * toggles. initPage binds the toggle views and their container, then listens to the master toggle
 * and fades the container in or out over 500 ms. The container's visibility changes only when each
 * fade ends, not when it starts.
 */
package com.cyteren.moocsapp.index.aboutme.activity;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BaseActivity;
import com.cyteren.moocsapp.view.MyToggleButton;

/**
 * 推送设置
 */

public class PushSettingActivity extends BaseActivity {

    /**
     * Container faded by the master toggle; its starting visibility comes from the layout.
     */
    private LinearLayout linearLayout;
    private MyToggleButton pushMTB,fensiMTB,pinglunMTB,zixunMTB,bijicaijiMTB;

    private void assignViews(){

        pushMTB = (MyToggleButton)findViewById(R.id.pushMTB);
        fensiMTB = (MyToggleButton)findViewById(R.id.fensiMTB);
        pinglunMTB = (MyToggleButton)findViewById(R.id.pinglunMTB);
        zixunMTB = (MyToggleButton)findViewById(R.id.zixunMTB);
        bijicaijiMTB = (MyToggleButton)findViewById(R.id.bijicaijiMTB);
        linearLayout = (LinearLayout)findViewById(R.id.linear1);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_pushsetting;
    }

    @Override
    protected String setOnTopTitle() {
        return "推送设置";
    }

    @Override
    protected void initPage() {
        assignViews();

        pushMTB.setOnToggleChanged(new MyToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                // A true state fades the container from alpha 0 to 1, and a false state fades it
                // from 1 to 0, each over 500 ms.
                if (on){
                    // 展示其余的条目
                    AlphaAnimation animation = new AlphaAnimation(0, 1);
                    animation.setDuration(500);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // VISIBLE is set only once the fade-in has finished.
                            linearLayout.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    // A new animation is built on every toggle, and starting it replaces any fade
                    // still running on the container.
                    linearLayout.startAnimation(animation);
                }else {
                    // 隐藏其余的条目
                    AlphaAnimation animation = new AlphaAnimation(1, 0);
                    animation.setDuration(500);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // INVISIBLE rather than GONE keeps the container's space in the
                            // layout, so the rows below do not shift; the container stays VISIBLE
                            // until the 500 ms fade ends.
                            linearLayout.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    linearLayout.startAnimation(animation);
                }
            }
        });

    }
}
