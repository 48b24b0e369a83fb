/*
 * Shows a list of courses and moves the selection when the user taps a row other than the current
 * one.
 */
package com.cyteren.moocsapp.index.course.activity;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BaseActivity;
import com.cyteren.moocsapp.index.course.adapter.ChangeRequiredCourseListAdapter;

public class ChangeRequiredCoureseActivity extends BaseActivity {
    private ListView listView;


    @Override
    protected int setLayout() {
        return R.layout.activity_changerequiredcourse;
    }

    @Override
    protected boolean setTopRightImgBtnVisiable() {
        return true;
    }

    @Override
    protected String setOnTopTitle() {
        return "小学低年级";
    }

    @Override
    protected void initPage() {
        listView = (ListView) findViewById(R.id.listview);
        // The adapter is final so the click listener can read and change its selection.
        final ChangeRequiredCourseListAdapter adapter = new ChangeRequiredCourseListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d("选中的position", position + "");
                // selectCourse runs only for a different row, so tapping the row the adapter
                // already reports as selected does nothing.
                if (position != adapter.getCurrentSelectedPosition()) {
                    adapter.selectCourse(position);

                }
            }

        });
    }
}
