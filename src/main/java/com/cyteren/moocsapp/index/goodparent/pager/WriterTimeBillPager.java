package com.cyteren.moocsapp.index.goodparent.pager;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BasePager;

//写时间帐单
public class WriterTimeBillPager extends BasePager implements View.OnClickListener{

	/**
	 * True shows the ll_isShowUp row and hides the add button, matching the money bill pager.
	 */
	public boolean isShowUp =false;
	private TextView tv_typename;
	private TextView tv_typedate;
	private TextView tv_typetime;
	private TextView tv_typesonname;
	private LinearLayout ll_billson;
	private TextView tv_typearea;
	private EditText et_timebillinfo;
	private Button bt_add_timebillinfo;
	private Button bt_del_timebillinfo;
	private Button bt_update_timebillinfo;
	private NumberPicker np_write_timebill;
	private Button bt_uptimebillinfo;
	private Context mContext;

	/**
	 * The show flag is stored here and read by initView to pick the visible buttons.
	 */
	public WriterTimeBillPager(Context ctm ,boolean show) {
		super(ctm);
		mContext = ctm;
		isShowUp = show;
	}

	@Override
	public View initView() {
		view = View.inflate(ct, R.layout.pager_writertimebill, null);
		//账单类型
		view.findViewById(R.id.ll_billtype).setOnClickListener(this);
		tv_typename = (TextView)view.findViewById(R.id.tv_typename);
		//账单日期
		view.findViewById(R.id.ll_billsondate).setOnClickListener(this);
		tv_typedate = (TextView)view.findViewById(R.id.tv_typedate);
		view.findViewById(R.id.ll_billtimeson).setOnClickListener(this);
		tv_typetime = (TextView)view.findViewById(R.id.tv_typetime);
		view.findViewById(R.id.ll_billson).setOnClickListener(this);
		tv_typesonname = (TextView)view.findViewById(R.id.tv_typesoname);
		view.findViewById(R.id.ll_billtimearea).setOnClickListener(this);
		tv_typearea = (TextView)view.findViewById(R.id.tv_typearea);
		et_timebillinfo = (EditText)view.findViewById(R.id.et_timebillinfo);
		// The add button is bound to the bt_uptimebillinfo view, and its visibility is what
		// isShowUp toggles.
		bt_add_timebillinfo=(Button)view.findViewById(R.id.bt_uptimebillinfo);
		bt_add_timebillinfo.setOnClickListener(this);
		bt_del_timebillinfo = (Button)view.findViewById(R.id.bt_delitem);
		bt_del_timebillinfo.setOnClickListener(this);
		bt_update_timebillinfo=(Button)view.findViewById(R.id.bt_up);
		bt_update_timebillinfo.setOnClickListener(this);
		// Only one of the two states is visible: the ll_isShowUp row or the add button.
		if(isShowUp){
			view.findViewById(R.id.ll_isShowUp).setVisibility(View.VISIBLE);
			bt_add_timebillinfo.setVisibility(View.GONE);
		}else{
			view.findViewById(R.id.ll_isShowUp).setVisibility(View.GONE);
			bt_add_timebillinfo.setVisibility(View.VISIBLE);
		}
		return view;
	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {

	}
}
