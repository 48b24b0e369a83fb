/*
 * Lists the score rule topics and opens a detail screen with the explanation of the tapped topic.
 * datas supplies the row titles to the adapter, and explains holds each topic's text at the same
 * index. Two topics also pass a boolean flag to the detail screen.
 */
package com.cyteren.moocsapp.index.aboutme.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BaseActivity;
import com.cyteren.moocsapp.index.aboutme.adapter.ScoreRuleAdapter;

/**
 * 积分规则
 */

public class ScoreRuleActivity extends BaseActivity {

    private ListView listView;
    private ScoreRuleAdapter scoreRuleAdapter;// 积分规则适配器
    /**
     * Eight titles, one per row; explains must keep the same count and order because a tapped row
     * indexes into both arrays.
     */
    private String[] datas = new String[]{"积分有效期", "如何获取积分？", "扣除规则", "积分兑换", "历史累计积分", "等级权益说明", "其他说明", "解释权归属"};
    private String[] explains = new String[]{"上半年：1月1日-6月30日获得的积分在9月31日过期；\n" +
            "下半年：7月1日-12月31日获得积分在次年3月31日过期。", "获取积分任务：", "获取积分的行为，如果内容被删除，则会扣除掉相应获得的积分（不设下限，扣完为止）；" +
            "恶意操作以获得积分或者违反平台规定的也将会受到积分扣除的惩罚。",
            "请在积分的有效期内，及时兑换礼品。过期清零。", "自使用平台起至查看日所获得的积分总数，历史累计积分只与等级、权益相关，不作他用。", "等级权益说明：",
            "积分归用户个人所有，供个人使用，不可转让。一个家庭多名家庭成员之间也不可转让或累计计算。", "积分相关内容的最终解释权归家长慕课平台所有，平台保留更改积分规则的权利。"};

    @Override
    protected int setLayout() {
        return R.layout.activity_scorerule;
    }

    @Override
    protected String setOnTopTitle() {
        return "积分规则";
    }

    @Override
    protected void initPage() {
        listView = (ListView) findViewById(R.id.listview);
        scoreRuleAdapter = new ScoreRuleAdapter(this, datas);
        listView.setAdapter(scoreRuleAdapter);// listView适配
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent detailIntent = new Intent(ScoreRuleActivity.this, ScoreRuleDetailAct.class);
                // i is the tapped row, so tapping row 1 sends explains[1], the text for "如何获取积分？".
                detailIntent.putExtra("itemdetail", explains[i]);
                // Flags are chosen by matching title text, so editing a title in datas without
                // updating these checks drops its flag; row 5 sends isScoreGrade, row 1 sends
                // isGetScore, and every other row sends neither.
                if ("等级权益说明".equals(datas[i])) {
                    detailIntent.putExtra("isScoreGrade", true);
                } else if ("如何获取积分？".equals(datas[i])) {
                    detailIntent.putExtra("isGetScore", true);
                }
                startActivity(detailIntent);
            }
        });
    }
}
