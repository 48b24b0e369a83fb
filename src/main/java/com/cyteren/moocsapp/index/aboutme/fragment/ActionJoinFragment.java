/*
 * Shows a list for this tab: initView inflates the shared video-note layout, then initData finds
 * its ListView through the inherited view field, sets a one-pixel divider and attaches a
 * MyHuodongListAdapter built from the host activity.
 */
package com.cyteren.moocsapp.index.aboutme.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BaseFragment;
import com.cyteren.moocsapp.index.aboutme.adapter.MyHuodongListAdapter;

public class ActionJoinFragment extends BaseFragment {


    private ListView listview;

    private void assignViews() {
        listview= (ListView) view.findViewById(R.id.listview);
    }
    @Override
    public View initView(LayoutInflater inflater) {
       // With a null parent, the layout_ attributes on the root of the layout are not applied.
       return inflater.inflate(R.layout.fragment_videonote, null);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        assignViews();
        listview.setDividerHeight(1);
        listview.setAdapter(new MyHuodongListAdapter(getActivity()));
    }
}
