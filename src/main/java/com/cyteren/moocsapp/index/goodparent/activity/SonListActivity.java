package com.cyteren.moocsapp.index.goodparent.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BaseActivity;

/**
 * 选择孩子Activity
 */
public class SonListActivity extends BaseActivity {
    private ListView sonListView;

    private Context mContext;
    private TextView tvAddson;

    @Override
    protected int setLayout() {
        return R.layout.activity_choiseson;
    }

    @Override
    protected String setOnTopTitle() {
        return "选择孩子";
    }

    @Override
    protected void initPage() {
        initView();
        initData();
    }

    private void initView() {
        sonListView = (ListView) findViewById(R.id.lv_sonlist);
        tvAddson = (TextView) findViewById(R.id.tv_addson);
    }

    private void initData() {
        // Set before the listener because the click handler uses it as the Intent context.
        mContext = this;
        tvAddson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, AddSonActivity.class));
                // This screen closes after opening AddSonActivity, so going back from there skips
                // the list.
                finish();
            }
        });
    }
}
