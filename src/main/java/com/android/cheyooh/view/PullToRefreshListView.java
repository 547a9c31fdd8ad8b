/*
 * Detects a pull-down past the shared threshold while the list is scrolled to the top and fires
 * onHeaderRefreshing once; further pulls are ignored until headerRefreshingCompleted clears the
 * flag. Touches always reach the normal ListView handling.
 */
package com.android.cheyooh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.android.cheyooh.interfaces.pull.RefreshingListener;
import com.android.cheyooh.view.pull.PullLinearLayout;

/** 下拉刷新列表(无头部View): 在顶部下拉超过阈值时刷新一次, 直到headerRefreshingCompleted() */
public class PullToRefreshListView extends ListView {
    private RefreshingListener listener;
    private boolean headerEnabled = true, refreshing;
    private float downY = -1;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRefreshListener(RefreshingListener listener) { this.listener = listener; }
    public void needToRefreshOnHeader(boolean need) { headerEnabled = need; }

    /** 不支持上拉加载 */
    public void needToRefreshOnFooter(boolean need) {
    }

    public void headerRefreshingCompleted() { refreshing = false; }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // At top means there are no rows, or the first row is item 0 and its top is not above the
        // top padding; otherwise -1 is passed, dropping the tracked start so only pulls made at
        // the top count.
        boolean atTop = getChildCount() == 0
                || (getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= getPaddingTop());
        downY = PullLinearLayout.trackPull(this, ev, atTop ? downY : -1);
        if (downY == PullLinearLayout.PULLED) {
            // Reset so the rest of the same gesture cannot fire again.
            downY = -1;
            if (headerEnabled && !refreshing && listener != null) {
                refreshing = true;
                listener.onHeaderRefreshing();
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
