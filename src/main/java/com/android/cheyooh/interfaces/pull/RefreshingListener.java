/*
 * A callback pair: one for a pull-down header refresh and one for a pull-up footer refresh.
 */
package com.android.cheyooh.interfaces.pull;

/** 下拉/上拉刷新回调 */
public interface RefreshingListener {
    void onHeaderRefreshing();

    void onFooterRefreshing();
}
