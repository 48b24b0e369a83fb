/*
 * Shows the screen reached after a question is saved, with a list below it. initPage fills datas
 * with fifteen numbered strings and hands them to TuiJianAdapter for lvTuijian. Tapping a row only
 * shows a toast with that row's position.
 */
package com.cyteren.moocsapp.index.consult.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BaseActivity;
import com.cyteren.moocsapp.index.consult.adapter.TuiJianAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 问题　提交完成后, 的页面
 */
public class CommitFinishActivity extends BaseActivity {

    private ImageView ivCommit;
    private TextView tvCommit;
    private ListView lvTuijian;

    private List<String> datas = new ArrayList<>();

    private void assignViews() {
        ivCommit = (ImageView) findViewById(R.id.iv_commit);
        tvCommit = (TextView) findViewById(R.id.tv_commit);
        lvTuijian = (ListView) findViewById(R.id.lv_tuijian);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_commit_finish;
    }

    @Override
    protected String setOnTopTitle() {
        return "提交";
    }

    @Override
    protected void initPage() {
        assignViews();

        // i runs from 1 to 15, so the entries end in the numbers 1 through 15.
        for (int i = 1;i<16;i++) {
            datas.add("测试以下"+i);
        }

        lvTuijian.setAdapter(new TuiJianAdapter(this,datas));
        lvTuijian.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is zero-based, so tapping the first row shows 0 and the last shows 14.
                Toast.makeText(CommitFinishActivity.this,"onclick position:"+position,Toast.LENGTH_SHORT).show();
            }
        });
    }
}
