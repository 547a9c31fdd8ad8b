/*
 * Base for fragments that inflate a layout and then run a fixed chain of optional hooks, each of
 * which does nothing by default.
 */
package com.android.cheyooh.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * <p>Fragment基类: 加载布局后依次初始化标题栏、视图、用户信息并刷新</p>
 */
public abstract class BaseFragment extends Fragment {

    protected Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // context is set before any hook runs, so subclasses can use it inside the hooks.
        context = getActivity();
        View view = inflater.inflate(getLayoutId(), container, false);
        // The hooks run in this order, once for each view creation; refreshOnResume also runs here
        // as part of creation.
        initTitleBar(view);
        initViews(view);
        reloadUserInfo();
        refreshView();
        refreshOnResume();
        return view;
    }

    protected abstract int getLayoutId();

    protected void initTitleBar(View contentView) {
    }

    protected void initViews(View contentView) {
    }

    protected void reloadUserInfo() {
    }

    protected void refreshView() {
    }

    protected void refreshOnResume() {
    }

    /**
     * 打开指定页面.
     */
    protected void openActivity(Class<?> cls) {
        startActivity(new Intent(context, cls));
    }
}
