/*
 * Hosts two bill-entry pages, time first and money second, in a ViewPager whose position is kept
 * in step with a two-button radio group. The caller picks the starting page with the int extra
 * type and passes the isShowUp extra on to both pages. A page loads its data through initData only
 * when it is shown: directly for the starting page, then on every page selection. The standard top
 * bar is hidden; a back view in the layout finishes the activity.
 */
package com.cyteren.moocsapp.index.goodparent.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BaseActivity;
import com.cyteren.moocsapp.base.BasePager;
import com.cyteren.moocsapp.index.goodparent.adapter.WriteSonBillPagerAdapter;
import com.cyteren.moocsapp.index.goodparent.pager.WriterMoneyBillPager;
import com.cyteren.moocsapp.index.goodparent.pager.WriterTimeBillPager;
import com.cyteren.moocsapp.manager.DBManager;

import java.util.ArrayList;
import java.util.List;

public class WriterBillActivity extends BaseActivity {
    @Override
    protected int setLayout() {
        return R.layout.activity_writerbill;
    }

    @Override
    protected String setOnTopTitle() {
        return null;
    }

    @Override
    protected boolean setTopVisiable() {
        return false;
    }
    private RadioGroup rg_sonbill;
    private RadioButton rb_timebill;
    private RadioButton rb_moneybill;
    private ViewPager vp_writersonbill;
    /**
     * A page's index in this list is its pager position: 0 time, 1 money, matching the radio
     * buttons and both switches.
     */
    private List<BasePager> pagerList = new ArrayList<>();
    /**
     * Starting page index, used directly with pagerList.get, so only 0 and 1 are in range.
     */
    private int type;
    private WriterMoneyBillPager writerMoneyBillPager;
    private WriterTimeBillPager writerTimeBillPager;
    private boolean isShowUp;
    private DBManager dbAdapter;

    @Override
    protected void initPage() {
        type = getIntent().getIntExtra("type", 0);
        isShowUp = getIntent().getBooleanExtra("isShowUp", false);
        initView();
        initData();
    }

    //绑定控件，点击事件
    private void initView() {
        dbAdapter = new DBManager(this);
        findViewById(R.id.writerbillback).setOnClickListener(this);
        rg_sonbill = (RadioGroup) findViewById(R.id.rg_writesonbill);
        rb_timebill = (RadioButton) findViewById(R.id.rb_writetimebill);
        rb_moneybill = (RadioButton) findViewById(R.id.rb_writemoneybill);
        vp_writersonbill = (ViewPager) findViewById(R.id.vp_writesonbill);
    }

    private void initData() {
        // Cleared first so that a repeated call does not append duplicate pages.
        pagerList.clear();
        writerTimeBillPager = new WriterTimeBillPager(this, isShowUp);
        writerMoneyBillPager = new WriterMoneyBillPager(this, isShowUp);
        pagerList.add(writerTimeBillPager);
        pagerList.add(writerMoneyBillPager);
        vp_writersonbill.setAdapter(new WriteSonBillPagerAdapter(this, pagerList));
        //切换到传入的页
        switch (type) {
            // The radio is checked before the group listener is attached, so this does not move
            // the pager.
            case 0:
                rb_timebill.setChecked(true);
                break;
            case 1:
                rb_moneybill.setChecked(true);
                break;
        }
        // The page-change listener is attached afterwards and never fires for the starting page,
        // so that page's data is loaded here.
        pagerList.get(type).initData();
        vp_writersonbill.setCurrentItem(type, false);

        //ViewPager的滑动监听
        vp_writersonbill.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Checking the radio makes the group listener request the page that is already
                // current.
                switch (position) {
                    case 0:
                        rb_timebill.setChecked(true);
                        break;
                    case 1:
                        rb_moneybill.setChecked(true);
                        break;
                }
                // Runs on every selection, so a page reloads its data each time the user returns
                // to it.
                pagerList.get(position).initData();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        rg_sonbill.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Radio ids map to pages 0 and 1 with no animation; any other id leaves the pager
                // where it is.
                switch (checkedId) {
                    case R.id.rb_writetimebill:
                        vp_writersonbill.setCurrentItem(0, false);
                        break;
                    case R.id.rb_writemoneybill:
                        vp_writersonbill.setCurrentItem(1, false);
                        break;
                }
            }
        });
    }

    @Override
    protected void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.writerbillback:
                finish();
                break;
        }
    }

    /**
     * 选完孩子回来，当前页重新读取孩子
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 101 with RESULT_OK triggers a reload, and only the page currently shown is
        // reloaded.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            pagerList.get(vp_writersonbill.getCurrentItem()).initData();
        }
    }

}
