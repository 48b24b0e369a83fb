/*
 * Shows a list whose rows all come from RequiredCourseListAdapter; nothing is loaded from the
 * network here.
 */
package com.cyteren.moocsapp.index.aboutme.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BaseFragment;
import com.cyteren.moocsapp.index.aboutme.adapter.RequiredCourseListAdapter;

/**
 * 我的课程界面的必修课程
 */

public class RequiredCourseFragment extends BaseFragment {
    private ListView listView;

    @Override
    public View initView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_listview, null);
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        listView = (ListView) view.findViewById(R.id.listview);
        // The adapter gets the fragment's context and provides all rows and their content by
        // itself.
        listView.setAdapter(new RequiredCourseListAdapter(getContext()));

    }
}
