/*
 * Shows one task row chosen on MyScoreActivity: its points, explanation and progress, all taken
 * from the launching intent's extras, plus an optional action button. The button's text also
 * serves as the switch key that decides which screen to open, and this screen closes itself after
 * any button tap.
 */
package com.cyteren.moocsapp.index.aboutme.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BaseActivity;
import com.cyteren.moocsapp.index.course.activity.RequiredCourseListActivity;
import com.cyteren.moocsapp.index.goodparent.activity.GoodParentVideoActivity;
import com.cyteren.moocsapp.login.EditInfoActivity;

public class MyScoreDetailAct extends BaseActivity {


    private String title;
    private String score;
    private String explain;
    private String current;
    private String sum;
    private String buttonTitle;
    private boolean isShow;
    private TextView tvScore;
    private TextView tvState;
    private TextView tvGoto;
    private TextView tvExplain;
    private int id;
    private TextView text;

    @Override
    protected int setLayout() {
        return R.layout.activity_myscore_detail;
    }

    @Override
    protected String setOnTopTitle() {
        // The title comes straight from the "title" extra; initPage reads the same extra again
        // into the field.
        return getIntent().getStringExtra("title");
    }

    /**
     * 初始化
     */
    @Override
    protected void initPage() {
        tvScore = (TextView) findViewById(R.id.tv_score);
        tvState = (TextView) findViewById(R.id.tv_state);
        text = (TextView) findViewById(R.id.tv_text);
        tvGoto = (TextView) findViewById(R.id.tv_goto);
        tvExplain = (TextView) findViewById(R.id.tv_explain);

        title = getIntent().getStringExtra("title");
        id = getIntent().getIntExtra("id", 0);
        score = getIntent().getStringExtra("score");
        explain = getIntent().getStringExtra("explain");
        current = getIntent().getStringExtra("current");
        sum = getIntent().getStringExtra("sum");
        buttonTitle = getIntent().getStringExtra("buttonTitle");
        isShow = getIntent().getBooleanExtra("isShow", false);

        tvScore.setText(score);
        tvExplain.setText(explain);
        // Shows progress as current over sum; for example, "0" and "10" give "0/10".
        tvState.setText(current + "/" + sum);
        // Only a true flag changes visibility; with false, the button keeps its layout default.
        if (isShow) {
            tvGoto.setVisibility(View.VISIBLE);
        }
        // Two actions show an extra notice naming who may use them. Any other button text leaves
        // the notice at its layout default.
        if ("去发布".equals(buttonTitle)) {
            text.setVisibility(View.VISIBLE);
            text.setText("该功能目前仅对志愿者开放");
        } else if ("去录制".equals(buttonTitle)) {
            text.setVisibility(View.VISIBLE);
            text.setText("该功能目前仅对好家长开放");
        }
        tvGoto.setText(buttonTitle);
        tvGoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button text picks the target: profile editing, id management, the required
                // course list (with a TITLE extra), activity publishing, or the video screen with
                // VIDEO_TYPE 1. Text that matches no case opens nothing.
                switch (buttonTitle) {
                    case "去完善":
                        Intent intent1 = new Intent(MyScoreDetailAct.this, EditInfoActivity.class);
                        startActivity(intent1);
                        break;
                    case "去关联":
                        Intent intent2 = new Intent(MyScoreDetailAct.this, MyIdManageActivity.class);
                        startActivity(intent2);
                        break;
                    case "去学习":
                        Intent intent3 = new Intent(MyScoreDetailAct.this, RequiredCourseListActivity.class);
                        intent3.putExtra("TITLE", "必修课列表");
                        startActivity(intent3);
                        break;
                    case "去发布":
                        Intent intent4 = new Intent(MyScoreDetailAct.this, MyHuodongActivity.class);
                        startActivity(intent4);
                        break;
                    case "去录制":
                        Intent intent5 = new Intent(MyScoreDetailAct.this, GoodParentVideoActivity.class);
                        intent5.putExtra("VIDEO_TYPE",1);
                        startActivity(intent5);
                        break;
                }
                // Runs after every case, so tapping the button always closes this screen, whether
                // or not another screen was started.
                MyScoreDetailAct.this.finish();

            }
        });
    }

}
