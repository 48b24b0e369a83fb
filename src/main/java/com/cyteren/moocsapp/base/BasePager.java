/*
 * Page base whose constructor calls initView before the subclass constructor body runs, then
 * registers with EventBus; callers invoke initData separately.
 */
package com.cyteren.moocsapp.base;

import android.content.Context;
import android.view.View;

/**
 * ViewPager页面基类
 */
public abstract class BasePager {

    protected Context ct;
    public View view;

    public BasePager(Context ct) {
        this.ct = ct;
        view = initView();
        BaseActivity.registerEventBus(this);
    }

    public abstract View initView();

    public abstract void initData();
}
