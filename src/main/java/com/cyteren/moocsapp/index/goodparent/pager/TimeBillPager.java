/*
 * Lists the selected child's time records for the current month from the local database, newest
 * first, and shows the total hours. initView must run first to wire the views. initData then reads
 * the selected child's id and name from shared preferences, queries the time bill table, builds
 * two-line rows and toggles the no-data text. Tapping the name row opens SonListActivity for a
 * result.
 */
package com.cyteren.moocsapp.index.goodparent.pager;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BasePager;
import com.cyteren.moocsapp.index.goodparent.activity.SonBillActivity;
import com.cyteren.moocsapp.index.goodparent.activity.SonListActivity;
import com.cyteren.moocsapp.manager.DBManager;
import com.cyteren.moocsapp.utils.SharedPreferencesUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 时间账单
 */
public class TimeBillPager extends BasePager implements View.OnClickListener {
    private Context mcontext;
    private XRefreshView xRefreshView;

    private ListView mListView;
    private TextView tv_timebilldate,tv_timebillname,tv_daochubill,tv_timebillalltime,tv_timebillbase,tv_nosondata;

    private LinearLayout ll_bill_date,ll_bill_name,ll_timebill_list;
    private RadioGroup rg_sonbill;
    private RadioButton rb_billmx,rb_billbb;
    /**
     * The context must be a SonBillActivity, because onClick casts it to start the child list for
     * a result.
     */
    public TimeBillPager(Context ct) {
        super(ct);
        mcontext=ct;
    }

    /**
     * Total whole hours followed by 小时, recomputed on each initData.
     */
    private String totalValue="";
    private String currentBillObjName;   // 当前查询的账单名称

    @Override
    public View initView() {
        view = View.inflate(ct, R.layout.pull_torefresh_listview,null);
        xRefreshView=( XRefreshView) view.findViewById(R.id.PullRefreshView);
        mListView=(ListView) view.findViewById(R.id.ListView);
        xRefreshView.setPullLoadEnable (true);
        xRefreshView.setPullRefreshEnable (true);

        tv_timebilldate=(TextView) view.findViewById(R.id.tv_timebilldate);  //账单日期
        tv_timebillname=(TextView) view.findViewById(R.id.tv_timebillname);  //账单名称
        ll_bill_date= (LinearLayout) view.findViewById(R.id.ll_bill_date);
        ll_bill_name= (LinearLayout) view.findViewById(R.id.ll_bill_name);

        rb_billmx=(RadioButton) view.findViewById(R.id.rb_billmx);
        rb_billbb=(RadioButton) view.findViewById(R.id.rb_billbb);
        ll_bill_date.setOnClickListener(this);
        ll_bill_name.setOnClickListener(this);

        rb_billmx=(RadioButton) view.findViewById(R.id.rb_billmx);
        rb_billmx.setOnClickListener(this);
        rb_billbb=(RadioButton) view.findViewById(R.id.rb_billbb);
        rb_billbb.setOnClickListener(this);

        // Unlike the money pager, this one never looks up the total's title view, so the title
        // keeps whatever text the layout gives it.
        tv_timebillalltime=(TextView) view.findViewById(R.id.tv_timebillalltime);  //总课时
        tv_timebillbase=(TextView) view.findViewById(R.id.tv_timebillbase);
        rg_sonbill=(RadioGroup) view.findViewById(R.id.rg_sonbill);
        tv_daochubill=(TextView) view.findViewById(R.id.tv_daochubill);
        tv_nosondata=(TextView) view.findViewById(R.id.tv_nosondata);
        // Of all the views registered here, only ll_bill_name has a case in onClick.
        tv_daochubill.setOnClickListener(this);
        return view;
    }

    @Override
    public void initData() {
        // 当前孩子本月的账单，新的在前
        String currentBillObjID = SharedPreferencesUtils.getString(mcontext, "currentBillObjID", "");
        currentBillObjName = SharedPreferencesUtils.getString(mcontext, "currentBillObjName", "");
        // With no stored name, the label keeps the text the layout gives it.
        if (!TextUtils.isEmpty(currentBillObjName)) {
            tv_timebillname.setText(currentBillObjName);
        }
        DBManager dbManager = new DBManager(mcontext);
        dbManager.open();
        // Same month filter as the money pager: LIKE on the current year-month prefix, latest date
        // first, then higher id first among rows with the same date.
        Cursor cursor = dbManager.db.query(DBManager.TABLE_wp_time_bill, null, "obj_id=? and date like ?",
                new String[]{currentBillObjID, new SimpleDateFormat("yyyy-MM").format(new Date()) + "%"}, null, null, "date desc, id desc");
        List<Map<String, Object>> data = new ArrayList<>();
        int total = 0;
        while (cursor.moveToNext()) {
            // Hours are read as integers, so the total is a plain int sum; for example, 2 and 3
            // give 5小时.
            int time = cursor.getInt(cursor.getColumnIndex("time"));
            total += time;
            Map<String, Object> item = new HashMap<>();
            item.put("title", cursor.getString(cursor.getColumnIndex("category")) + "  " + time + "小时");
            // The info line holds only the date and area, with no account column.
            item.put("info", cursor.getString(cursor.getColumnIndex("date")) + "  " + cursor.getString(cursor.getColumnIndex("area")));
            data.add(item);
        }
        // Rows are already copied into maps, so the cursor and database can close before the
        // adapter is built.
        cursor.close();
        dbManager.close();
        mListView.setAdapter(new SimpleAdapter(mcontext, data, android.R.layout.simple_list_item_2,
                new String[]{"title", "info"}, new int[]{android.R.id.text1, android.R.id.text2}));
        totalValue = total + "小时";
        tv_timebillalltime.setText(totalValue);
        // With no rows, the no-data text appears and the total reads 0小时.
        tv_nosondata.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_bill_name:
                Intent intent=new Intent(mcontext, SonListActivity.class);
                ((SonBillActivity)mcontext).startActivityForResult(intent, 100);
                break;
        }
    }
}
