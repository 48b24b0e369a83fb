/*
 * Shows a ListView whose adapter is chosen by the MESSAGETYPE string extra, and that same string
 * is used as the screen title.
 */
package com.cyteren.moocsapp.index.mymessage.activity;

import android.widget.ListView;

import com.cyteren.moocsapp.R;
import com.cyteren.moocsapp.base.BaseActivity;
import com.cyteren.moocsapp.index.aboutme.adapter.CaijiMessageListAdapter;
import com.cyteren.moocsapp.index.aboutme.adapter.SystemMessageListAdapter;
import com.cyteren.moocsapp.index.aboutme.adapter.ZanMessageListAdapter;

/**
 * 系统消息、赞、采集界面
 */
public class UniversalMessageActivity extends BaseActivity {

    public static final String MESSAGETYPE = "MESSAGETYPE";
    private String messageType;
    private ListView listView;

    @Override
    protected int setLayout() {
        return R.layout.activity_listview_nodivider;
    }

    @Override
    protected String setOnTopTitle() {
        // messageType is set here rather than in initPage, and initPage switches on it, so it
        // relies on this hook being called first.
        messageType = getIntent().getStringExtra(MESSAGETYPE);
        return messageType;
    }


    @Override
    protected void initPage() {
        listView = (ListView) findViewById(R.id.listview);

        // Switching on a null String throws NullPointerException, so the extra must be present. A
        // value matching no case leaves the list without an adapter.
        switch (messageType) {
            case "系统消息":
                listView.setAdapter(new SystemMessageListAdapter(this));
                break;

            case "赞":
                listView.setAdapter(new ZanMessageListAdapter(this));

                break;
            case "采集":
                listView.setAdapter(new CaijiMessageListAdapter(this));
                break;
        }

    }
}
