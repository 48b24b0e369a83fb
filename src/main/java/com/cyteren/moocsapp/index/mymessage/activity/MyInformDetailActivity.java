/*
 * Returns layout id 0 and a null title from the BaseActivity hooks, and its initPage sets nothing
 * up.
 */
package com.cyteren.moocsapp.index.mymessage.activity;

import com.cyteren.moocsapp.base.BaseActivity;

public class MyInformDetailActivity extends BaseActivity {
    @Override
    protected int setLayout() {
        return 0;
    }

    @Override
    protected String setOnTopTitle() {
        return null;
    }

    @Override
    protected void initPage() {

    }
}
