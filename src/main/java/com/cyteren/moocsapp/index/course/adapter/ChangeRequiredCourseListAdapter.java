/*
 * Backs a list of fixed length whose rows show a marker only on the one selected row. selectCourse
 * stores the chosen position and asks the list to redraw. getView then compares each row's
 * position with it, so the marker moves without any row being rebuilt by hand. The selection
 * starts at row 0.
 */
package com.cyteren.moocsapp.index.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyteren.moocsapp.R;

public class ChangeRequiredCourseListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Index of the marked row. It is not checked against getCount, so a value outside 0..19 simply
     * leaves every row unmarked.
     */
    private int currentSelectedPosition = 0;
    public ChangeRequiredCourseListAdapter(Context context){
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
    }





    public void selectCourse(int postion) {
        this.currentSelectedPosition = postion;
        // The redraw is required because getView reads the selection only when a row is bound.
        this.notifyDataSetChanged();
    }

    public int getCurrentSelectedPosition() {
        return currentSelectedPosition;
    }

    @Override
    public int getCount() {
        return 20;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
       if(convertView == null){
           ViewHolder viewHolder = new ViewHolder();
           convertView  = layoutInflater.inflate(R.layout.listitem_changerequiredcourse,null);
           viewHolder.contentTV = (TextView) convertView.findViewById(R.id.tv_title);
           viewHolder.selectedIV = (ImageView)convertView.findViewById(R.id.selectedIV);
           convertView.setTag(viewHolder);
       }
       ViewHolder viewHolder = (ViewHolder)convertView.getTag();
       if(currentSelectedPosition == position){
           viewHolder.selectedIV.setVisibility(View.VISIBLE);
       }else{
           viewHolder.selectedIV.setVisibility(View.INVISIBLE);
       }
       return  convertView;
    }
    private static final  class ViewHolder{
        public TextView contentTV;
        public ImageView selectedIV;
    }
}
