/*
 * Builds the form for recording a money bill for the current child and writes it as one row to the
 * money bill table. initView inflates the layout and routes the clickable rows to onClick.
 * initData then reads the current child from shared preferences, defaults the date to today and
 * the area and account to position 0, and loads a two-level category tree from the database.
 * onClick opens a popup, date picker or list dialog for each field, and each one stores its choice
 * in fields that saveMoneyBill later reads. The category popup fills a parent list from the loaded
 * tree and a child list from the sonbilltype table, and tapping a child sets the category that is
 * saved.
 */
package com.cyteren.moocsapp.index.goodparent.pager;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BasePager;
import com.cyteren.moocsapp.bean.DB_SonBillTypeBean;
import com.cyteren.moocsapp.index.goodparent.activity.AddSonBillTypeActivity;
import com.cyteren.moocsapp.index.goodparent.activity.SonListActivity;
import com.cyteren.moocsapp.index.goodparent.activity.WriterBillActivity;
import com.cyteren.moocsapp.index.goodparent.db.MySqliteOpenHelper;
import com.cyteren.moocsapp.manager.DBManager;
import com.cyteren.moocsapp.utils.AppUtils;
import com.cyteren.moocsapp.utils.Configs;
import com.cyteren.moocsapp.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

//写金钱帐单
public class WriterMoneyBillPager extends BasePager implements View.OnClickListener{

	/**
	 * When true, initView shows the ll_isShowUp group and hides the add button, and initData
	 * leaves the field labels unfilled.
	 */
	public boolean isShowUp =false;
	private Context mContext;
	/**
	 * Id and name of the current child, read from shared preferences in initData; an empty id
	 * makes saveMoneyBill refuse to save.
	 */
	private String currentBillObjID;
	private String currentBillObjName;
	private EditText et_moneybillinfo;
	private TextView tv_typename;
	private TextView tv_typearea;
	private TextView tv_typedate;
	private TextView tv_type_account;
	private TextView tv_typesonname;
	private String[] arrayAreas;
	private String[] arrayAccounts;
	private Button bt_add_moneybillinfo;
	private Button bt_del_moneybillinfo;
	private Button bt_update_moneybillinfo;
	/**
	 * Date chosen in the date picker, defaulting to today; selectMonth is zero-based as Calendar
	 * gives it, so one is added wherever it is shown or saved.
	 */
	private Integer selectYear;
	private Integer selectMonth;
	private Integer selectDay;
	/**
	 * Indexes into arrayAreas and arrayAccounts; saveMoneyBill stores the string at each index,
	 * not the index itself.
	 */
	private Integer selectAreaPos = 0;
	private Integer selectAccountPos = 0;
	private TextView tv_moneyresult;
	private Button bt_cut;
	private Button bt_clear;
	private Button bt_getresult;
	private Button bt_point;
	private Button bt_0;
	private Button bt_1;
	private Button bt_2;
	private Button bt_3;
	private Button bt_4;
	private Button bt_5;
	private Button bt_6;
	private Button bt_7;
	private Button bt_8;
	private Button bt_9;
	private Button bt_add;
	private DBManager dbManager;
	/**
	 * Top-level category name mapped to its child names, loaded once in initData; OneLevelArr and
	 * twoLevelArr are array copies of its keys and values.
	 */
	private Map<String, List<String>> listMoneyBillCategory;
	private String[] OneLevelArr;
	private String[][] twoLevelArr;
	/**
	 * Current parent and child category; childrenCategory is the value saved as the bill's
	 * category and changes only in initData or when a child row is tapped.
	 */
	private String parentCategory;
	private String childrenCategory;
	private PopupWindow popWindow;
	private ListView lv_fu;
	private ListView lv_zi;
	private SQLiteOpenHelper sqLiteOpenHelper;
	private SQLiteDatabase db;
	private int fuPosition;
	private int pointCount =0;
	private int option=0;
	private boolean newdigital = true;
	private boolean flag = true;
	private Cursor c;
	private float first_num = 0;
	private float after_num = 0;
	private float nums_sum = 0;
	private float sumtype = 0;
	/**
	 * Child category rows for the parent last queried; query_dbforType clears and refills this one
	 * instance, the child adapter wraps it, and the child-list click handler reads names from it
	 * by position.
	 */
	private List<DB_SonBillTypeBean> list = new ArrayList<DB_SonBillTypeBean>();

	/**
	 * The show flag decides which of the two button layouts initView makes visible.
	 */
	public WriterMoneyBillPager(Context ctm , boolean show) {
	    super(ctm);
	    mContext = ctm;
	    isShowUp = show;
	}

	@Override
	public View initView() {
	    // Each clickable row takes this pager as its listener, so the taps are dispatched by the
	    // switch in onClick.
	    view = View.inflate(ct, R.layout.pager_writermoneybill, null);
	    tv_moneyresult = (TextView)view.findViewById(R.id.tv_moneyresult);
	    tv_moneyresult.setOnClickListener(this);
	    et_moneybillinfo = (EditText)view.findViewById(R.id.et_moneybillinfo);
	    //账单类型
	    view.findViewById(R.id.ll_billtype).setOnClickListener(this);
	    tv_typename = (TextView)view.findViewById(R.id.tv_typename);
	    view.findViewById(R.id.ll_billmoneyarea).setOnClickListener(this);
	    tv_typearea = (TextView)view.findViewById(R.id.tv_typearea);
	    view.findViewById(R.id.ll_billsondate).setOnClickListener(this);
	    tv_typedate = (TextView)view.findViewById(R.id.tv_typedate);
	    view.findViewById(R.id.ll_billson_account).setOnClickListener(this);
	    tv_type_account = (TextView)view.findViewById(R.id.tv_type_account);
	    //账单子项
	    view.findViewById(R.id.ll_billmoneyson).setOnClickListener(this);
	    tv_typesonname = (TextView)view.findViewById(R.id.tv_typesonname);
	    //按钮
	    bt_add_moneybillinfo = (Button)view.findViewById(R.id.bt_add_moneybillinfo);
	    bt_add_moneybillinfo.setOnClickListener(this);
	    bt_del_moneybillinfo = (Button)view.findViewById(R.id.bt_delitem);
	    bt_del_moneybillinfo.setOnClickListener(this);
	    bt_update_moneybillinfo = (Button)view.findViewById(R.id.bt_up);
	    bt_update_moneybillinfo.setOnClickListener(this);
	    if(isShowUp){
	        view.findViewById(R.id.ll_isShowUp).setVisibility(View.VISIBLE);
	        bt_add_moneybillinfo.setVisibility(View.GONE);

	    }
	    else{
	        view.findViewById(R.id.ll_isShowUp).setVisibility(View.GONE);
	        bt_add_moneybillinfo.setVisibility(View.VISIBLE);
	    }
	    return view;
	}

	@Override
	public void initData() {
	    // Missing preferences default to empty strings, which saveMoneyBill treats as no child
	    // chosen.
	    currentBillObjID = SharedPreferencesUtils.getString(mContext, "currentBillObjID",
	            "");
	    currentBillObjName = SharedPreferencesUtils.getString(mContext,
	            "currentBillObjName", "");
	    arrayAreas = Configs.MB_Area;
	    arrayAccounts = Configs.ZF_Account;
	    Calendar calendar = Calendar.getInstance();
	    selectYear = calendar.get(Calendar.YEAR);
	    selectMonth = calendar.get(Calendar.MONTH);
	    selectDay = calendar.get(Calendar.DAY_OF_MONTH);
	    selectAreaPos = 0;
	    selectAccountPos = 0;
	    dbManager = new DBManager(mContext);
	    // The loader opens and closes dbManager itself, so dbManager must be created first.
	    listMoneyBillCategory = getMoneyBillCategory();
	    OneLevelArr = listMoneyBillCategory.keySet().toArray(
	            new String[listMoneyBillCategory.size()]);
	    // Row i of twoLevelArr is filled in the order values() iterates, while the keys were
	    // copied from keySet().
	    twoLevelArr = new String[listMoneyBillCategory.size()][];
	    int i = 0;
	    for (List<String> listSunCategory : listMoneyBillCategory.values()) {
	        int length = listSunCategory.size();
	        twoLevelArr[i] = listSunCategory.toArray(new String[length]);
	        i++;
	    }
	    // Needs at least one top-level category, and the first one needs at least one child, or
	    // these index lookups throw.
	    parentCategory = OneLevelArr[0];
	    childrenCategory = twoLevelArr[0][0];
	    // In the ll_isShowUp mode the labels keep the layout's text, though the defaults above are
	    // still set.
	    if (!isShowUp) {
	        tv_typename.setText(childrenCategory);
	        tv_typesonname.setText(currentBillObjName);
	        // Shows the date as year年month月day日; for example, a zero-based month of 2 and day 5
	        // display as 3月5日.
	        tv_typedate.setText(selectYear + "年" + (selectMonth + 1) + "月"
	                + selectDay + "日");
	        tv_typearea.setText(arrayAreas[selectAreaPos]);
	        tv_type_account.setText(arrayAccounts[selectAccountPos]);
	    }
	}

	/**
	 * Builds the category tree with one query for the top-level rows (parent_id 0) and a nested
	 * query per top-level row for its children, keyed by name. A repeated top-level name replaces
	 * the earlier entry with a fresh list, so only the later row's children remain. Hashtable
	 * keeps no insertion order, so the key order is not the table's row order.
	 */
	private Map<String, List<String>> getMoneyBillCategory() {
	    Map<String, List<String>> map = new Hashtable<String, List<String>>();
	    dbManager.open();
	    String sql = "select * from wp_money_bill_category where parent_id=0";
	    Cursor cursor = dbManager.db.rawQuery(sql, null);
	    if (cursor != null) {
	        while (cursor.moveToNext()) {
	            int id = cursor.getInt(cursor.getColumnIndex("id"));
	            String name = cursor.getString(cursor.getColumnIndex("name"));
	            map.put(name, new ArrayList<String>());
	            // The id is an int read from the row and is concatenated straight into the child
	            // query.
	            sql = "select * from wp_money_bill_category where parent_id="
	                    + id;
	            Cursor cur = dbManager.db.rawQuery(sql, null);
	            if (cur != null) {
	                while (cur.moveToNext()) {
	                    String subName = cur.getString(cur.getColumnIndex("name"));
	                    map.get(name).add(subName);
	                }
	                cur.close();
	            }
	        }
	        cursor.close();
	    }
	    // The manager is closed after both cursors; saveMoneyBill opens it again when saving.
	    dbManager.close();
	    return map;
	}



	/**
	 * Builds a popup as wide as the screen, anchored at the bottom of the pager view and filled by
	 * initPopDate. It is created fresh on each tap and held in a local variable, which is the one
	 * its two listeners dismiss.
	 */
	private void showChoiseType() {
	    View vPopWindow = View.inflate(ct, R.layout.pop_choisetype, null);
	    PopupWindow popWindow = new PopupWindow(vPopWindow, AppUtils.getScreenWidth(ct), ViewGroup.LayoutParams.WRAP_CONTENT, true);
	    //给一级列表和二级列表填充数据
	    initPopDate(vPopWindow);


	    // The edit icon opens AddSonBillTypeActivity with billType 1, then dismisses the popup.
	    vPopWindow.findViewById(R.id.iv_alteritem).setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	            Intent intent = new Intent(ct,AddSonBillTypeActivity.class);
	            intent.putExtra("billType",1);
	            ct.startActivity(intent);
	            popWindow.dismiss();
	        }
	    });

	    // The hide button dismisses the popup.
	    vPopWindow.findViewById(R.id.ib_hiddenitem).setOnClickListener(new View.OnClickListener() {

	        @Override
	        public void onClick(View v) {
	            popWindow.dismiss();
	        }
	    });
	    popWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}



	private void initPopDate(View vPopWindow) {
	    // The shared helper's database, obtained each time the popup is built, stays open.
	    sqLiteOpenHelper=MySqliteOpenHelper.getInstance(ct);
	    db = sqLiteOpenHelper.getWritableDatabase();
	    // Both lists live inside the popup layout, so these fields point at the newest popup.
	    lv_fu = (ListView) vPopWindow.findViewById(R.id.lv_fu);
	    lv_zi = (ListView) vPopWindow.findViewById(R.id.lv_zi);
	    // FuAdapter reads OneLevelArr, so initData must have run before the popup is built.
	    lv_fu.setAdapter(new FuAdapter());
	    //切换fu到第一条，切换zi为第一条所属zi
	    query_dbforType(0);
	    //父类适配器
	    lv_fu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        @Override
	        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	            // Tapping a parent only refreshes the child list; the saved category changes only
	            // when a child is tapped.
	            fuPosition = position;
	            //点击父类，查询相应的子类集合信息
	            query_dbforType(position);
	        }
	    });


	    lv_zi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        @Override
	        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	            // The position indexes the shared list, which matches what lv_zi shows because its
	            // adapter wraps that same list.
	            tv_typename.setText(list.get(position).name);
	            childrenCategory = list.get(position).name;
	        }
	    });

	}

	/**
	 * The position is that of lv_fu, which shows OneLevelArr. parentCategory is updated to match
	 * the query.
	 */
	protected void query_dbforType(int position) {
	    // The parent name comes from OneLevelArr, built from wp_money_bill_category, but the
	    // children are looked up in sonbilltype by that name, so a parent with no matching parname
	    // rows yields an empty list.
	    parentCategory = OneLevelArr[position];
	    c = db.query("sonbilltype", new String[] { "*" }, "parname=?", new String[] { parentCategory }, null, null, null);

	    list.clear();
	    //遍历结果集，给Bean中的类型信息赋值
	    while (c.moveToNext()) {
	        //已经移动到第一条游标
	        String parName = c.getString(0);
	        // Columns are read by index, which relies on the sonbilltype column order parname,
	        // name, isSystem under the * projection.
	        String name = c.getString(1);
	        int isSystem = c.getInt(2);
	        // The icon is resolved from the category name here, and the adapter resolves it again
	        // when drawing.
	        int imgRes = Configs.getMoneyCategoryImageResource(name);
	        list.add(new DB_SonBillTypeBean(parName, name, imgRes, isSystem));
	    }
	    int size = list.size();
	    c.close();
	    // A new adapter is attached only when the parent has rows. With none, lv_zi keeps its
	    // current adapter, which wraps this same list and is told that it changed.
	    if (list!=null&&list.size() > 0) {

	        //给ListView绑定显示信息
	        lv_zi.setAdapter(new MoneyBillTypeAdapter(list));
	    } else if (lv_zi.getAdapter() instanceof BaseAdapter) {
	        ((BaseAdapter) lv_zi.getAdapter()).notifyDataSetChanged();
	    }
	}

	@Override
	public void onClick(View v) {
	    // Each case either opens a picker for one field or saves; a chosen value stays in a field
	    // until saveMoneyBill reads it.
	    switch (v.getId()) {
	        // 点击账单类型，弹出popWindow
	        case R.id.ll_billtype:
	            showChoiseType();
	            break;
	        case R.id.ll_billmoneyson:
	            ((WriterBillActivity)ct).startActivityForResult(new Intent(ct, SonListActivity.class), 101);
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
	        case R.id.ll_billmoneyarea:
	            // The dialog lists arrayAreas and stores the tapped index; dismissing it without a
	            // tap keeps the previous choice.
	            new AlertDialog.Builder(ct).setItems(arrayAreas, new DialogInterface.OnClickListener() {
	                @Override
	                public void onClick(DialogInterface dialog, int which) {
	                    selectAreaPos = which;
	                    tv_typearea.setText(arrayAreas[which]);
	                }
	            }).show();
	            break;
	        case R.id.ll_billson_account:
	            new AlertDialog.Builder(ct).setItems(arrayAccounts, new DialogInterface.OnClickListener() {
	                @Override
	                public void onClick(DialogInterface dialog, int which) {
	                    selectAccountPos = which;
	                    tv_type_account.setText(arrayAccounts[which]);
	                }
	            }).show();
	            break;
	        case R.id.bt_add_moneybillinfo:
	            saveMoneyBill();
	            break;
	        default:
	            break;
	    }
	}

	//保存金钱账单
	private void saveMoneyBill() {
	    // The amount comes from the tv_moneyresult label, not from an edit field, and must parse
	    // as a float when saved.
	    String money = tv_moneyresult.getText().toString().trim();
	    // Checks run in order: a child id must exist, then an amount must be present; each failure
	    // shows a toast and saves nothing.
	    if (TextUtils.isEmpty(currentBillObjID)) {
	        Toast.makeText(ct, "请选择孩子", Toast.LENGTH_SHORT).show();
	        return;
	    }
	    if (TextUtils.isEmpty(money)) {
	        Toast.makeText(ct, "请输入金额", Toast.LENGTH_SHORT).show();
	        return;
	    }
	    ContentValues values = new ContentValues();
	    values.put("obj_id", currentBillObjID);
	    values.put("money", Float.parseFloat(money));
	    values.put("category", childrenCategory);
	    // Stored as zero-padded year-month-day with the month shifted to one-based; a zero-based
	    // month of 2 and day 5 becomes -03-05.
	    values.put("date", String.format("%d-%02d-%02d", selectYear, selectMonth + 1, selectDay));
	    values.put("area", arrayAreas[selectAreaPos]);
	    values.put("account", arrayAccounts[selectAccountPos]);
	    values.put("info", et_moneybillinfo.getText().toString());
	    dbManager.open();
	    dbManager.insert(DBManager.TABLE_wp_money_bill, null, values, false);
	    dbManager.close();
	    // After saving, the host activity is closed, which requires ct to be a WriterBillActivity.
	    Toast.makeText(ct, "保存成功", Toast.LENGTH_SHORT).show();
	    ((WriterBillActivity) ct).finish();
	}

	//展现出父listview的子项目item
	class FuAdapter extends BaseAdapter{

	    @Override
	    public int getCount() {

	        // Reads the outer OneLevelArr on every call, so it follows that array if initData
	        // rebuilds it.
	        return OneLevelArr.length;
	    }

	    @Override
	    public Object getItem(int position) {
	        return OneLevelArr[position];
	    }

	    @Override
	    public long getItemId(int position) {

	        return position;
	    }

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {

	        // Recycled rows are reused and only their text is rebound.
	        if (convertView == null) {
	            convertView = View.inflate(ct, R.layout.lv_fuitem, null);
	        }
	        TextView textView = (TextView)convertView.findViewById(R.id.textView1);
	        textView.setText(OneLevelArr[position]);
	        return convertView;
	    }

    }

	// 填充账单分类类型的额listview数据
	private class MoneyBillTypeAdapter extends BaseAdapter {

	    /**
	     * Holds the list it was given, which is the pager's shared list, so clearing and refilling
	     * that list changes what this adapter shows.
	     */
	    private List<DB_SonBillTypeBean> list;

	    public MoneyBillTypeAdapter( List<DB_SonBillTypeBean> list) {
	        this.list = list;
	    }

	    public int getCount() {
	        return list.size();
	    }

	    public Object getItem(int position) {
	        return list.get(position);
	    }

	    public long getItemId(int position) {
	        return position;
	    }

	    public View getView(int position, View convertView, ViewGroup parent) {
	        if (convertView == null) {
	            convertView = View.inflate(ct, R.layout.lv_ziitem, null);
	        }
	        //直接用findViewById，填准对象是convertView，不是根据activity
	        TextView textView = (TextView) convertView.findViewById(R.id.textView2);
	        textView.setText(list.get(position).name);
	        ImageView imgIcon = (ImageView) convertView.findViewById(R.id.imageView2);
	        // The icon is looked up again from the name instead of reusing the resource passed to
	        // the bean in query_dbforType.
	        imgIcon.setImageResource(Configs.getMoneyCategoryImageResource(list.get(position).name));
	        return convertView;


	    }

	}

}
