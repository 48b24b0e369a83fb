/*
 * Two-tab bill screen: a time bill pager and a money bill pager shown in a LazyViewPager, with a
 * radio button per tab. Listeners keep the radios and the pager in step. currentItem records the
 * visible tab for onRestart, which reloads that page on return, and for the write-bill button,
 * which passes it on. Each pager's initData loads its content. It is called for the first page at
 * setup and again on every page selection.
 */
package com.cyteren.moocsapp.index.goodparent.activity;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BaseActivity;
import com.cyteren.moocsapp.base.BasePager;
import com.cyteren.moocsapp.index.goodparent.adapter.SonBillPagerAdapter;
import com.cyteren.moocsapp.index.goodparent.pager.MoneyBillPager;
import com.cyteren.moocsapp.index.goodparent.pager.TimeBillPager;
import com.cyteren.moocsapp.loadimage.LoadingAnim;
import com.cyteren.moocsapp.view.LazyViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 子清单Activity
 */
public class SonBillActivity extends BaseActivity implements View.OnClickListener {

    public RadioGroup rg_sonbill;
    public RadioButton rb_sbilltimebill;
    public RadioButton rb_sbillmoneybill;
    public LazyViewPager vp_sonbill;

    /**
     * Order matters: index 0 is the time pager and 1 the money pager. The page listener, the radio
     * handlers and currentItem all use these indices.
     */
    public List<BasePager> pagerList = new ArrayList<>();
    public TimeBillPager timeBillPager;
    public MoneyBillPager moneyBillPager;
    private LoadingAnim loadingAnim;

    /**
     * Always 0 or 1; any other value would make onRestart's get(currentItem) throw.
     */
    public int currentItem = 0;

    @Override
    protected int setLayout() {
        return R.layout.activity_sonbill;
    }

    @Override
    protected String setOnTopTitle() {
        return null;
    }

    @Override
    protected boolean setTopVisiable() {
        return false;
    }

    @Override
    protected void initPage() {
        initView();
        initData();
    }

    private void initView() {
        findViewById(R.id.iv_sonbill_clock).setOnClickListener(this);
        findViewById(R.id.bt_writebill).setOnClickListener(this);
        rg_sonbill = (RadioGroup) findViewById(R.id.rg_sonbill);
        rb_sbilltimebill = (RadioButton) findViewById(R.id.rb_sbilltimebill);
        rb_sbilltimebill.setOnClickListener(this);
        rb_sbillmoneybill = (RadioButton) findViewById(R.id.rb_sbillmoneybill);
        rb_sbillmoneybill.setOnClickListener(this);
        vp_sonbill = (LazyViewPager ) findViewById(R.id.vp_sonbill);
    }

    private void initData() {
        // Clearing first keeps the list at exactly two pagers if initData runs again.
        pagerList.clear();
        timeBillPager = new TimeBillPager(this);
        moneyBillPager = new MoneyBillPager(this);

        pagerList.add(timeBillPager);
        pagerList.add(moneyBillPager);

        vp_sonbill.setAdapter(new SonBillPagerAdapter(this, pagerList));
        // The first page is loaded directly because the page-change listener is only registered
        // after this point.
        pagerList.get(0).initData();

        vp_sonbill.setOnPageChangeListener(new LazyViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every selection reloads the pager's data, including revisits. It also sets both
                // radios explicitly so a swipe updates the tab highlight.
                switch (position) {
                    case 0:
                        rb_sbilltimebill.setChecked(true);
                        rb_sbillmoneybill.setChecked(false);
                        pagerList.get(0).initData();
                        currentItem = 0;
                        break;
                    case 1:
                        rb_sbilltimebill.setChecked(false);
                        rb_sbillmoneybill.setChecked(true);
                        pagerList.get(1).initData();
                        currentItem = 1;
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        rg_sonbill.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_sbilltimebill:
                        // Radio-driven moves skip the animation (false), unlike the click
                        // handler's setCurrentItem calls.
                        vp_sonbill.setCurrentItem(0, false);
                        currentItem = 0;
                        break;
                    case R.id.rb_sbillmoneybill:
                        vp_sonbill.setCurrentItem(1, false);
                        currentItem = 1;
                        break;

                }
            }
        });
    }

    /**
     * 选完孩子或记完账回来，刷新当前页
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads whichever tab was last shown, so changes made in the screens this one starts
        // appear on return.
        pagerList.get(currentItem).initData();
    }

    public void dissmissLoadAnim() {
        // Any exception from dismissing is printed and ignored; in that case the field keeps its
        // value, because the null assignment is skipped.
        try {
            loadingAnim.dismissAnim();
            loadingAnim = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_sonbill_clock:
                startActivity(new Intent(SonBillActivity.this, WriteBillAlertActivity.class));
                break;
            case R.id.rb_sbilltimebill:
                // A radio tap reaches both this handler and the group's checked-change listener.
                // Both move the pager to the same index.
                vp_sonbill.setCurrentItem(0);
                break;
            case R.id.rb_sbillmoneybill:
                vp_sonbill.setCurrentItem(1);
                break;
            case R.id.bt_writebill:
                Intent sonBillIntent=new Intent(SonBillActivity.this,WriterBillActivity.class);
                // The current tab index, 0 or 1, goes to the editor as an int extra, with
                // isShowUp set to false.
                sonBillIntent.putExtra("type",currentItem);
                sonBillIntent.putExtra("isShowUp",false);
                startActivity(sonBillIntent);
                break;
        }
    }
}
