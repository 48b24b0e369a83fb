/*
 * Shows a course screen titled by the "courseName" Intent extra, with a list filled by
 * RequiredCourseAdapter. Tapping any row opens VideoDetailActivity without passing which row was
 * tapped.
 */
package com.cyteren.moocsapp.index.course.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BaseActivity;
import com.cyteren.moocsapp.index.course.adapter.RequiredCourseAdapter;

/**
 列表
 */

public class OptionalCourseActivity extends BaseActivity {

    private TextView lastTV,titleTV,btnTV;
    private ListView listview;


    @Override
    protected boolean setTopRightImgBtnVisiable() {
        return true;
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_optionalcourse;
    }

    @Override
    protected String setOnTopTitle() {
        // A missing extra yields a null title, which is returned as is.
        String courseName = getIntent().getStringExtra("courseName");
        return courseName;
    }

    private void assignViews() {
        lastTV = (TextView) findViewById(R.id.lastTV);
        titleTV = (TextView) findViewById(R.id.titleTV);
        btnTV = (TextView) findViewById(R.id.btnTV);
        listview = (ListView) findViewById(R.id.listview);
    }

    @Override
    protected void initPage() {
        assignViews();
        // The adapter is given only this context, so its rows come from the adapter itself rather
        // than from data loaded in this class.
        listview.setAdapter(new RequiredCourseAdapter(this));
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(OptionalCourseActivity.this,VideoDetailActivity.class);
                startActivity(intent);
            }
        });
    }
}
