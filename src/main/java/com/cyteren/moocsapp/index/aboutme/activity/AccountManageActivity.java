/*
 * Shows the account-management page as a list filled by AccoutManageListAdapter, with an
 * add-account button built in code and appended as the list's footer.
 */
package com.cyteren.moocsapp.index.aboutme.activity;

import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BaseActivity;
import com.cyteren.moocsapp.index.aboutme.adapter.AccoutManageListAdapter;

public class AccountManageActivity extends BaseActivity {
    private ListView listView;

    @Override
    protected int setLayout() {
        return R.layout.activity_listview_nodivider;
    }

    @Override
    protected String setOnTopTitle() {
        return "账号管理";
    }

    @Override
    protected void initPage() {
        listView= (ListView) findViewById(R.id.listview);

        listView.setAdapter(new AccoutManageListAdapter(AccountManageActivity.this));

        Button addBtn=new Button(this);
        addBtn.setText("+ 添加账号");
        addBtn.setTextSize(16);
        // Fully opaque ARGB color literal for the button text.
        addBtn.setTextColor(0xFF2DAFB3);
        addBtn.setBackgroundResource(R.drawable.whitebgbtnselector);
        addBtn.setGravity(Gravity.CENTER);
        addBtn.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {

            }
        });
        // As a footer, the button sits after the last adapter row and scrolls with the list rather
        // than staying fixed on screen.
        listView.addFooterView(addBtn);
    }
}
