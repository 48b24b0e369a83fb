/*
 * Builds the form for recording a time bill for the current child and inserts it as one row in the
 * time bill table. initView wires the field rows to onClick, and initData fills the labels with
 * defaults: the child's name from shared preferences, today's date and position 0 of the Configs
 * time and area lists. Each onClick case updates one selection field. saveTimeBill reads those
 * fields, checks that a child and a category are set, writes the row and closes the host activity.
 */
package com.cyteren.moocsapp.index.goodparent.pager;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BasePager;
import com.cyteren.moocsapp.index.goodparent.activity.SonListActivity;
import com.cyteren.moocsapp.index.goodparent.activity.WriterBillActivity;
import com.cyteren.moocsapp.index.goodparent.db.MySqliteOpenHelper;
import com.cyteren.moocsapp.manager.DBManager;
import com.cyteren.moocsapp.utils.Configs;
import com.cyteren.moocsapp.utils.SharedPreferencesUtils;

import java.util.Calendar;

//写时间帐单
public class WriterTimeBillPager extends BasePager implements View.OnClickListener{

	/**
	 * When true, the ll_isShowUp group is shown and the save button is hidden.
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
	private String currentBillObjID;
	private Integer selectYear;
	private Integer selectMonth;
	private Integer selectDay;
	/**
	 * Indexes into Configs.PB_Time and Configs.PB_Area, both set to 0 in initData.
	 */
	private Integer selectTimePos;
	private Integer selectAreaPos;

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
		// The button held as the add button has the id bt_uptimebillinfo, which is the id onClick
		// saves on.
		bt_add_timebillinfo=(Button)view.findViewById(R.id.bt_uptimebillinfo);
		bt_add_timebillinfo.setOnClickListener(this);
		bt_del_timebillinfo = (Button)view.findViewById(R.id.bt_delitem);
		bt_del_timebillinfo.setOnClickListener(this);
		bt_update_timebillinfo=(Button)view.findViewById(R.id.bt_up);
		bt_update_timebillinfo.setOnClickListener(this);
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
		currentBillObjID = SharedPreferencesUtils.getString(mContext, "currentBillObjID", "");
		Calendar calendar = Calendar.getInstance();
		selectYear = calendar.get(Calendar.YEAR);
		selectMonth = calendar.get(Calendar.MONTH);
		selectDay = calendar.get(Calendar.DAY_OF_MONTH);
		selectTimePos = 0;
		selectAreaPos = 0;
		// Unlike the money pager, this pager fills the labels in both modes.
		tv_typesonname.setText(SharedPreferencesUtils.getString(mContext, "currentBillObjName", ""));
		tv_typedate.setText(selectYear + "年" + (selectMonth + 1) + "月" + selectDay + "日");
		tv_typetime.setText(Configs.PB_Time[selectTimePos]);
		tv_typearea.setText(Configs.PB_Area[selectAreaPos]);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_billtype:
				showChoiseType();
				break;
			case R.id.ll_billsondate:
				new DatePickerDialog(ct, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker picker, int year, int month, int dayOfMonth) {
						selectYear = year;
						selectMonth = month;
						selectDay = dayOfMonth;
						tv_typedate.setText(selectYear + "年" + (selectMonth + 1) + "月" + selectDay + "日");
					}
				}, selectYear, selectMonth, selectDay).show();
				break;
			case R.id.ll_billtimeson:
				new AlertDialog.Builder(ct).setItems(Configs.PB_Time, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						selectTimePos = which;
						tv_typetime.setText(Configs.PB_Time[which]);
					}
				}).show();
				break;
			case R.id.ll_billtimearea:
				new AlertDialog.Builder(ct).setItems(Configs.PB_Area, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						selectAreaPos = which;
						tv_typearea.setText(Configs.PB_Area[which]);
					}
				}).show();
				break;
			case R.id.ll_billson:
				((WriterBillActivity)ct).startActivityForResult(new Intent(ct, SonListActivity.class), 101);
				break;
			case R.id.bt_uptimebillinfo:
				saveTimeBill();
				break;
		}
	}

	//时间类别为sonbilltype中parname为time的项
	private void showChoiseType() {
		// Lists the names in sonbilltype whose parname is time, read through the shared helper's
		// database.
		Cursor c = MySqliteOpenHelper.getInstance(ct).getReadableDatabase().query("sonbilltype", new String[] { "name" }, "parname=?", new String[] { "time" }, null, null, null);
		// The array is sized from the row count and each name is written at the cursor's own
		// position, so names line up with rows; with no rows the dialog lists nothing.
		final String[] names = new String[c.getCount()];
		while (c.moveToNext()) {
			names[c.getPosition()] = c.getString(0);
		}
		c.close();
		new AlertDialog.Builder(ct).setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only the label is set; saveTimeBill reads the category back from this label.
				tv_typename.setText(names[which]);
			}
		}).show();
	}

	//保存时间账单
	private void saveTimeBill() {
		// The category is the label's text and fails the check below only if that text is empty.
		String category = tv_typename.getText().toString();
		if (TextUtils.isEmpty(currentBillObjID)) {
			Toast.makeText(ct, "请选择孩子", Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(category)) {
			Toast.makeText(ct, "请选择类别", Toast.LENGTH_SHORT).show();
			return;
		}
		ContentValues values = new ContentValues();
		values.put("obj_id", currentBillObjID);
		// PB_Time[i]为(i+1)小时
		values.put("time", selectTimePos + 1);
		values.put("category", category);
		// Zero-padded year-month-day with the zero-based month shifted by one, so month 2 and day
		// 5 become -03-05.
		values.put("date", String.format("%d-%02d-%02d", selectYear, selectMonth + 1, selectDay));
		values.put("area", Configs.PB_Area[selectAreaPos]);
		values.put("info", et_timebillinfo.getText().toString());
		// A new DBManager is created for each save and closed right after the insert.
		DBManager dbManager = new DBManager(mContext);
		dbManager.open();
		dbManager.insert(DBManager.TABLE_wp_time_bill, null, values, false);
		dbManager.close();
		// Closing the host after the toast requires ct to be a WriterBillActivity.
		Toast.makeText(ct, "保存成功", Toast.LENGTH_SHORT).show();
		((WriterBillActivity) ct).finish();
	}
}
