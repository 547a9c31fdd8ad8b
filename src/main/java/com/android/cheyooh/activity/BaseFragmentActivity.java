/*
 * Fixes the onCreate order for every page: read extras, set the layout, then views, title bar and
 * data loading, so subclasses override only the hooks they need.
 */
package com.android.cheyooh.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * <p>页面基类: 读参数、设置布局、初始化视图和标题栏、加载数据</p>
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

    protected Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Extras are read before setContentView so initViews can already use them.
        readIntentExtras();
        setContentView(getLayoutId());
        initViews();
        initTitleBar();
        loadData();
    }

    protected abstract int getLayoutId();

    protected void readIntentExtras() {
    }

    protected void initViews() {
    }

    protected void initTitleBar() {
    }

    protected void loadData() {
    }
}
