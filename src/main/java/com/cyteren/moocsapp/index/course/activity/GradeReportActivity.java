/*
 * Shows the result of a finished exam. initPage reads the exam result object and total score from
 * the launching Intent, prints the score with a verdict picked by threshold, and passes the
 * question data and its per-question map to GradeReportListAdapter for the list. The back button
 * opens the required course list and closes this screen.
 */
package com.cyteren.moocsapp.index.course.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BaseActivity;
import com.cyteren.moocsapp.bean.ExamResultBean;
import com.cyteren.moocsapp.bean.QuestionsBean;
import com.cyteren.moocsapp.index.course.adapter.GradeReportListAdapter;

import java.util.HashMap;
import java.util.List;

/**
 成绩报告
 */

public class GradeReportActivity extends BaseActivity {
    private Button backBtn;
    private ListView listview;
    private TextView scoreTV,describeTV;
    private HashMap<Integer, Boolean> isBestMap;
    private int sumScore;
    private List<QuestionsBean.DataBean> data;
    private ExamResultBean examResultBean;

    @Override
    protected int setLayout() {
        return R.layout.activity_gradereport;
    }

    @Override
    protected String setOnTopTitle() {
        return "成绩报告";
    }

    private void assignViews() {
        scoreTV = (TextView) findViewById(R.id.scoreTV);
        describeTV = (TextView) findViewById(R.id.tv_describe);
        backBtn = (Button) findViewById(R.id.backBtn);
        listview = (ListView) findViewById(R.id.listview);
    }

    @Override
    protected void initPage() {
        assignViews();
        // Precondition: the caller must put a serializable ExamResultBean under "Object", because
        // getData is called on it right after with no null check.
        examResultBean = (ExamResultBean) getIntent().getSerializableExtra("Object");
        // A missing "sumScore" extra reads as 0, which falls into the failing verdict below.
        sumScore = getIntent().getIntExtra("sumScore", 0);
        data = examResultBean.getData();
        isBestMap = examResultBean.getIsBestMap();
        scoreTV.setText(sumScore + "");
        // Both thresholds are inclusive. A score of 90 or above is excellent and 80 to 89 passes;
        // for example, 85 skips the first test and matches the second. Anything below 80 fails.
        if (sumScore >= 90) {
            describeTV.setText("考试通过，优秀！");
        }else if(sumScore>=80){
            describeTV.setText("考试通过，及格！");
        }else{
            describeTV.setText("抱歉，该专题您没有通过考试！");
        }
        GradeReportListAdapter adapter = new GradeReportListAdapter(this);
        adapter.setData(data,isBestMap);
        listview.setAdapter(adapter);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GradeReportActivity.this,RequiredCourseListActivity.class);
                startActivity(intent);
                // finish removes the report, so pressing Back from the course list does not return
                // here.
                finish();
            }
        });
    }
}
