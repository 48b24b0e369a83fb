/*
 * Shows the user's point total passed in by the launching screen, picks a grade badge from it, and
 * lists a fixed set of point-earning tasks in a sticky-header list. initPage wires the views first
 * and builds the list second, because initItem writes into textView9 and ivGrade, which
 * assignViews looks up. Tapping a row copies that row's fields into extras and opens
 * MyScoreDetailAct. Tapping textView10 or the badge opens the rules screen or the grade screen
 * through onClickEvent.
 */
package com.cyteren.moocsapp.index.aboutme.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BaseActivity;
import com.cyteren.moocsapp.bean.TestHeadBean;
import com.cyteren.moocsapp.index.aboutme.adapter.MyScoreAdapter;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class MyScoreActivity extends BaseActivity implements View.OnClickListener {

    private GoogleApiClient client;
   /**
    * Rows backing the list. initDatas fills them once, and the row click listener reads them back
    * by position, so list positions and indexes here must stay in step.
    */
   public ArrayList<TestHeadBean> datas;
    public MyScoreAdapter secoreAdapter;
    private StickyListHeadersListView list;
    private int myScore;
    private TextView tvMyscoresum;
    private TextView textView10;
    private TextView textView9;
    private ImageView ivGrade;

    /**
     * Looks up the views and registers this activity as the click listener for textView10 and the
     * badge. It must run before initItem, which sets text and images on these views.
     */
    private void assignViews() {
        tvMyscoresum = (TextView) findViewById(R.id.tv_myscoresum);
        textView10 = (TextView) findViewById(R.id.textView10);
        textView9 = (TextView) findViewById(R.id.textView9);
        list = (StickyListHeadersListView) findViewById(R.id.list);
        ivGrade = (ImageView) findViewById(R.id.iv_grade);
        textView10.setOnClickListener(this);
        ivGrade.setOnClickListener(this);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_my_score;
    }

    @Override
    protected String setOnTopTitle() {
        return "我的积分";
    }

    @Override
    protected boolean setTopRightImgBtnVisiable() {
        return false;
    }

    /**
     * 初始化
     */
    @Override
    protected void initPage() {
        assignViews();
        initItem();
    }

    /**
     * Task explanations for the detail screen. initDatas gives the i-th row entry i, so this
     * array's order must follow the row order there.
     */
    private String[] explain = {
            "新注册会员第一次点击“去分享”按钮，把家长慕课app的相关知识分享到社交平台，即可获得10积分。",
            "点击“去完善”按钮，到个人资料评价页面完善个人信息，可获得50积分奖励。",
            "点击“去关联”按钮，关联其他家长/孩子，每关联1人可得10积分，最多可积累100积分。",
            "老会员把家长慕课app的相关知识分享到社交平台，可获得1积分，此任务每天最多可积1分。",
            "所发帖子被管理员置顶或加精可获得10积分，每天最多可积累10分。",
            "发帖/提问，一次可得5积分，每天最多可积累100积分。",
            "跟帖/回答问题/记笔记，一次可获得2积分，每天最多可积累1000积分。",
            "成功点赞一次获得1积分，每天最多积累50积分。",
            "点击“去学习”按钮，观看课程视频，每观看完成一个视频，获得2积分，每天最多可积累10积分。",
            "点击“去好评”按钮，到软件市场评价页面给予“家长慕课”好评，即可获得20积分。每日最高积20分。",
            "粉丝每增加一人，可获得1积分，每天做多可积累100积分。",
            "每一次举报被管理员认定为有效可获得5积分，每天最多可积累100积分。",
            "点击“去发布”按钮，到社区活动发布页面成功发布一个活动，可获得20积分。每天最多可积累20积分。",
            "点击“去录制”按钮，到“好家长经验分享”成功录制并上传视频，可获得30积分，每天做多可积累30积分。",
            "生日当天可获得积分100。",
    };

    /**
     * Reads the total from the "myScore" extra, defaulting to 0, and shows it. It then sets the
     * badge and fills datas before handing datas to the adapter.
     */
    private void initItem() {
        list = (StickyListHeadersListView) findViewById(R.id.list);
        myScore = getIntent().getIntExtra("myScore", 0);
        datas = new ArrayList<>();

        textView9.setText("" + myScore);
        // Grade bands include their upper bound: 100 still gets the first badge and 101 gets the
        // second, while 600 falls in the 501 to 5000 band. A total of 0 or below matches no
        // branch, so the badge keeps whatever image the layout gives it.
        if (myScore > 0 && myScore <= 100) {
            ivGrade.setImageResource(R.mipmap.wode_jifen_putong_btn);
        } else if (myScore > 100 && myScore <= 500) {
            ivGrade.setImageResource(R.mipmap.wode_jifen_tongsheng_btn);
        } else if (myScore > 500 && myScore <= 5000) {
            ivGrade.setImageResource(R.mipmap.wode_jifen_xiucai_btn);
        } else if (myScore > 5000 && myScore <= 10000) {
            ivGrade.setImageResource(R.mipmap.wode_jifen_juren_btn);
        } else if (myScore > 10000 && myScore <= 15000) {
            ivGrade.setImageResource(R.mipmap.wode_jifen_tanhua_btn);
        } else if (myScore > 15000 && myScore <= 25000) {
            ivGrade.setImageResource(R.mipmap.wode_jifen_bangyan_btn);
        } else if (myScore > 25000) {
            ivGrade.setImageResource(R.mipmap.wode_jifen_zhuangyuan_btn);
        }
        initDatas();

        list.setOnItemClickListener(new OnPlanItemClick());
        list.setOnItemLongClickListener(new OnPlanItemLongClick());
        secoreAdapter = new MyScoreAdapter(this, datas);
        list.setAdapter(secoreAdapter);
        // Each extra key here must match what MyScoreDetailAct reads. The detail screen builds its
        // progress text from "current" and "sum" and picks its action from "buttonTitle".
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyScoreActivity.this, MyScoreDetailAct.class);
                intent.putExtra("id", datas.get(position).getItem_id());
                intent.putExtra("title", datas.get(position).getTitle());
                intent.putExtra("score", datas.get(position).getScore());
                intent.putExtra("explain", datas.get(position).getExplain());
                intent.putExtra("current", datas.get(position).getCurrent());
                intent.putExtra("sum", datas.get(position).getSum());
                intent.putExtra("buttonTitle", datas.get(position).getButtonTitle());
                intent.putExtra("isShow", datas.get(position).isShow());
                startActivity(intent);
            }
        });

    }

    /**
     * Returning true marks the long press as handled, so it does not also go on to fire a normal
     * item click.
     */
    private class OnPlanItemLongClick implements AdapterView.OnItemLongClickListener {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            return true;
        }
    }


    /**
     * Takes the tapped row from the adapter by position and shows its toString in a short toast.
     */
    private class OnPlanItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            TestHeadBean item = (TestHeadBean) parent.getAdapter().getItem(position);
            Toast.makeText(MyScoreActivity.this, item.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the fixed task rows in three groups labelled 新手任务, 每日任务 and 活动任务, each row taking its
     * explain entry in order. The last argument is true exactly for the rows whose button text is
     * non-empty.
     */
    private void initDatas() {
        datas.add(new TestHeadBean("1", "1", "分享知识", "+10", "新手任务", explain[0], "0", "1", "", false));
        datas.add(new TestHeadBean("2", "1", "完善个人资料", "+50", "新手任务", explain[1], "0", "1", "去完善", true));
        datas.add(new TestHeadBean("3", "1", "关联其他孩子/家长", "+10", "新手任务", explain[2], "0", "10", "去关联", true));
        datas.add(new TestHeadBean("4", "2", "分享知识", "+1", "每日任务", explain[3], "0", "1", "", false));
        datas.add(new TestHeadBean("5", "2", "帖子置顶/加精", "+10", "每日任务", explain[4], "0", "1", "", false));
        datas.add(new TestHeadBean("6", "2", "发帖/提问", "+5", "每日任务", explain[5], "0", "20", "", false));
        datas.add(new TestHeadBean("7", "2", "跟帖/回答问题/记笔记", "+2", "每日任务", explain[6], "0", "500", "", false));
        datas.add(new TestHeadBean("8", "2", "点赞", "+1", "每日任务", explain[7], "0", "50", "", false));
        datas.add(new TestHeadBean("9", "2", "观看课程视频", "+2", "每日任务", explain[8], "0", "5", "去学习", true));
        datas.add(new TestHeadBean("10", "2", "APP好评", "+20", "每日任务", explain[9], "0", "1", "", false));
        datas.add(new TestHeadBean("11", "2", "新增粉丝", "+1", "每日任务", explain[10], "0", "100", "", false));
        datas.add(new TestHeadBean("12", "2", "有效举报", "+5", "每日任务", explain[11], "0", "20", "", false));
        datas.add(new TestHeadBean("12", "2", "发布活动", "+20", "每日任务", explain[12], "0", "1", "去发布", true));
        datas.add(new TestHeadBean("13", "2", "录视频", "+30", "每日任务", explain[13], "0", "1", "去录制", true));
        datas.add(new TestHeadBean("14", "3", "生日奖励积分", "+100", "活动任务", explain[14], "0", "1", "", false));
    }

    /**
     * 刷新数据
     */
    private void updateData() {
        // Skips the refresh until initItem has created the adapter and the list.
        if (secoreAdapter != null && datas != null) {
            secoreAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onClickEvent(View v) {
        // Both ids belong to views that assignViews gave this activity as click listener; any
        // other view id does nothing.
        switch (v.getId()) {
            case R.id.textView10:
                Intent ruleIntent = new Intent(this, ScoreRuleActivity.class);
                startActivity(ruleIntent);
                break;
            case R.id.iv_grade:
                Intent gradeIntent = new Intent(this, ScoreGradeActivity.class);
                startActivity(gradeIntent);
                break;
        }
    }


}
