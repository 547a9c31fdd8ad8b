/*
 * Linear layout that turns a downward drag past 60dp into one refresh callback until stopRefresh;
 * its static trackPull holds the drag rule and is shared with the pull list view.
 */
package com.android.cheyooh.view.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.android.cheyooh.interfaces.pull.RefreshingListener;

/** 可下拉刷新的布局: 下拉超过60dp时刷新一次, 直到stopRefresh() */
public class PullLinearLayout extends LinearLayout {
    /** trackPull的返回值: 已下拉超过阈值 */
    public static final float PULLED = -2;

    private RefreshingListener listener;
    private boolean refreshing;
    private float downY = -1;

    public PullLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPullRefreshingListener(RefreshingListener listener) { this.listener = listener; }
    public void stopRefresh() { refreshing = false; }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        downY = trackPull(this, ev, downY);
        if (downY == PULLED) {
            downY = -1;
            if (!refreshing && listener != null) {
                refreshing = true;
                listener.onHeaderRefreshing();
            }
        }
        // 消费事件才能收到后续的移动
        return true;
    }

    /** 跟踪下拉手势: downY 为按下的位置(-1 为无), 返回新的按下位置, 下拉超过60dp时返回PULLED */
    public static float trackPull(View view, MotionEvent ev, float downY) {
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_DOWN) {
            return ev.getY();
        }
        // Any action but down or cancel fires once the finger is more than 60dp below the down
        // point; at density 2, down at y 100 and then y 230 gives 130 > 120, so PULLED.
        if (downY >= 0 && action != MotionEvent.ACTION_CANCEL
                && ev.getY() - downY > 60 * view.getResources().getDisplayMetrics().density) {
            return PULLED;
        }
        // Moves keep the start point; up, cancel and other actions return -1, ending tracking.
        return action == MotionEvent.ACTION_MOVE ? downY : -1;
    }
}
