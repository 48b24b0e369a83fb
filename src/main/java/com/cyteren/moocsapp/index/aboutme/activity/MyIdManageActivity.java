/*
 * Shows parent and child account pages in two tabs, plus a phone number text that starts a call
 * when tapped. On versions before Android 6.0, or when CALL_PHONE is already granted, the tap
 * calls straight away. Otherwise it asks for the permission with request code 1, and
 * onRequestPermissionsResult places the call once the first result comes back granted. callPhone
 * uses ACTION_CALL, which dials without showing a dialer, so on API 23 and later it runs only
 * after the permission check or grant.
 */
package com.cyteren.moocsapp.index.aboutme.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BaseActivity;
import com.cyteren.moocsapp.index.aboutme.adapter.MyFragmentPagerAdapter;
import com.cyteren.moocsapp.index.aboutme.fragment.ChildrenIdFragment;
import com.cyteren.moocsapp.index.aboutme.fragment.ParentIdFragment;

import java.util.ArrayList;
import java.util.List;

public class MyIdManageActivity extends BaseActivity {
    private TabLayout tabLayout;
    private ViewPager viewpager1;
    private List<Fragment> list_fragment;
    private List<String> list_title;
    private ParentIdFragment parentIdFragment;
    private ChildrenIdFragment childrenIdFragment;
    private FragmentPagerAdapter fpAdapter;
    private TextView tvPhone;

    @Override
    protected String setOnTopTitle() {
        return "账号管理";
    }

    @Override
    protected boolean setTopRightImgBtnVisiable() {
        return false;
    }

    /**
     * Creates the views and both fragments. With two titles, the offscreen limit of 2 keeps both
     * account pages alive while switching tabs.
     */
    private void assignViews() {
        tabLayout=(TabLayout) findViewById(R.id.tabLayout);
        viewpager1=(ViewPager)findViewById(R.id.viewpager1);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        parentIdFragment =new ParentIdFragment();
        childrenIdFragment=new ChildrenIdFragment();
        list_fragment=new ArrayList<>();
        list_fragment.add(parentIdFragment);
        list_fragment.add(childrenIdFragment);

        list_title=new ArrayList<>();
        list_title.add("家长账号");
        list_title.add("孩子账号");
        /**
         *  设置下viewpager的缓存界面数
         */
        viewpager1.setOffscreenPageLimit(list_title.size());

    }

    @Override
    protected int setLayout() {
        return R.layout.activity_myidmanage;
    }

    @Override
    protected void initPage() {
        assignViews();
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        //TabLayout添加tab
        for (String tab : list_title) {
            tabLayout.addTab(tabLayout.newTab().setText(tab));
        }
        fpAdapter=new MyFragmentPagerAdapter(getSupportFragmentManager(),list_fragment,list_title);
        //viewpager加载fragmentpageadapter
        viewpager1.setAdapter(fpAdapter);
        //TabLayout加载viewpager
        tabLayout.setupWithViewPager(viewpager1);
        // The listener is set after the tabs are wired; it depends only on tvPhone, which
        // assignViews fills.
        tvPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Permissions are checked at runtime only from M onward; older versions grant them
                // at install time, so the call is placed directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.CALL_PHONE) ==
                            PackageManager.PERMISSION_GRANTED) {
                        callPhone();
                    } else {
                        // Request code 1 is not checked later; the result arrives in
                        // onRequestPermissionsResult.
                        requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 1);
                    }
                } else {
                    callPhone();
                }
            }
        });
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only one permission is asked for, so only the first result is read. An empty result,
        // such as a cancelled request, places no call.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callPhone();
        }
    }

    void callPhone(){
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:01000000000"));
        // NEW_TASK starts the call activity in a separate task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
