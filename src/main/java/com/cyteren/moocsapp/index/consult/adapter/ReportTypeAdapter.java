/*
 * Backs a single-choice list of strings, where each row shows one string and a check image that is
 * visible only on the row whose index equals the stored selection. selectCurrent changes that
 * index and redraws the list.
 */
package com.cyteren.moocsapp.index.consult.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyteren.moocsapp.R;

public class ReportTypeAdapter extends BaseAdapter{
	
	private Context ct;
	private String[] strs;
	/**
	 * Index of the checked row. It starts at 0, so the first row appears selected before any call
	 * to selectCurrent. An index outside the array leaves every row unchecked.
	 */
	private int currentSelectedPosition = 0;
	
	public ReportTypeAdapter(Context ct, String[] strs) {
		this.ct = ct;
		this.strs = strs;
	}

	@Override
	public int getCount() {
		return strs.length;
	}

	@Override
	public Object getItem(int position) {
		return strs[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=View.inflate(ct, R.layout.listitem_changerequiredcourse, null);
			holder.contentTV=(TextView) convertView.findViewById(R.id.tv_title);
			holder.selectedIV=(ImageView) convertView.findViewById(R.id.selectedIV);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		// Both branches set visibility because a recycled row keeps whatever state it had for the
		// row it showed before.
		if(currentSelectedPosition==position){
			holder.selectedIV.setVisibility(View.VISIBLE);
		}else{
			holder.selectedIV.setVisibility(View.INVISIBLE);
		}
		holder.contentTV.setText(strs[position]);
		return convertView;
	}
	
	 private static final class ViewHolder {
	        public TextView contentTV;
	        public ImageView selectedIV;
	    }
	
	public void selectCurrent(int postion){
		this.currentSelectedPosition=postion;
		notifyDataSetChanged();
	}
	
	public int getCurrentSelectedPosition(){
		return currentSelectedPosition;
	}

}
