/*
 * Fills a grid with search words from setData and makes each cell start the search result screen
 * for its word. The type given with the list is stored beside it and sent along as a string extra
 * on every click.
 */
package com.cyteren.moocsapp.index.course.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.index.course.activity.SearchCourseResultAct;

import java.util.List;

//热门搜索词网格Adapter，点击搜索词直接打开搜索结果
public class SearchTabAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<String> list;
    /**
     * Stays 0 until setData is first called.
     */
    private int type;

    public SearchTabAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<String> list, int type) {
        this.list = list;
        this.type = type;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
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
        // Declared final so the click listener below can capture this row's word.
        final String word = list.get(position);
        ((TextView) convertView).setText(word);
        // The listener is replaced on every bind, so a recycled cell always opens the word it
        // currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SearchCourseResultAct.class);
                intent.putExtra("searchName", word);
                // Sent as text; a type of 2, for example, arrives as the extra "2".
                intent.putExtra("type", type + "");
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
