/*
 * Lists the given strings, one per row, in a simple text layout. The list passed to the
 * constructor is kept by reference, so later changes to it show once the adapter is notified.
 */
package com.cyteren.moocsapp.index.consult.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyteren.moocsapp.R;

import java.util.List;

//提交完成页-推荐列表
public class TuiJianAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<String> list;

    public TuiJianAdapter(Context context, List<String> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The list must be non-null here, since its size is read directly.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.simple_list_item, null);
        }
        ((TextView) convertView).setText(list.get(position));
        return convertView;
    }
}
