/*
 * Course screen with a fixed title and a list filled by RequiredCourseAdapter. Any row opens
 * VideoDetailActivity, the rlayout1 area opens ChangeRequiredCoureseActivity, and the exam button
 * opens ExamActivity. None of these Intents carry extras, so the target screens get no row or
 * course id from here.
 */
package com.cyteren.moocsapp.index.course.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BaseActivity;
import com.cyteren.moocsapp.index.course.adapter.RequiredCourseAdapter;

/**
 列表
 */

public class RequiredCourseActivity2 extends BaseActivity {

    private TextView titleTV,changeTV,numTV;
    private Button examBtn;
    private ListView listView;
    private RelativeLayout rlayout1;

    @Override
    protected boolean setTopRightImgBtnVisiable() {
        return true;
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_requiredcourse;
    }

    @Override
    protected String setOnTopTitle() {
        // Fixed title that does not depend on any Intent extra.
        return "小学低年级";
    }

    private void assignViews() {
        titleTV = (TextView) findViewById(R.id.titleTV);
        changeTV = (TextView) findViewById(R.id.changeTV);
        numTV = (TextView) findViewById(R.id.numTV);
        examBtn = (Button) findViewById(R.id.examBtn);
        listView = (ListView) findViewById(R.id.listview);
        rlayout1 = (RelativeLayout) findViewById(R.id.rlayout1);
    }

    @Override
    protected void initPage() {
        assignViews();
        // The adapter is given only this context, so the rows shown come from the adapter itself.
        listView.setAdapter(new RequiredCourseAdapter(this));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(RequiredCourseActivity2.this,VideoDetailActivity.class);
                // The tapped position is not passed along, so every row opens the same detail
                // screen.
                startActivity(intent);
            }
        });
        rlayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RequiredCourseActivity2.this,ChangeRequiredCoureseActivity.class);
                startActivity(intent);
            }
        });
        examBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ExamActivity starts without extras, and this screen stays on the back stack
                // beneath it.
                Intent intent = new Intent(RequiredCourseActivity2.this,ExamActivity.class);
                startActivity(intent);
            }
        });
    }
}
