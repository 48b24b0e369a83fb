/*
 * Shows each string of a fixed array as one row of a simple text item, reusing the rows that the
 * list hands back.
 */
package com.cyteren.moocsapp.index.aboutme.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyteren.moocsapp.R;

//积分规则列表，每行一个规则标题
public class ScoreRuleAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private String[] datas;

    public ScoreRuleAdapter(Context context, String[] datas) {
        this.datas = datas;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return datas.length;
    }

    @Override
    public Object getItem(int position) {
        return datas[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The layout's root view must itself be a TextView, since the row is cast directly to
            // one below; the array must not be null.
            convertView = inflater.inflate(R.layout.simple_list_item, null);
        }
        ((TextView) convertView).setText(datas[position]);
        return convertView;
    }
}
