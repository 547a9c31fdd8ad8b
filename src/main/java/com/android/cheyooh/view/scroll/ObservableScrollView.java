/*
 * ScrollView that reports each scroll offset, and each touch down and up or cancel, to one
 * callbacks object; during a gesture it tracks whether the first scroll is pending, whether the
 * finger is down, and the last scroll direction.
 */
package com.android.cheyooh.view.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/** 可监听滚动的ScrollView */
public class ObservableScrollView extends ScrollView {
    private ObservableScrollViewCallbacks callbacks;
    private int prevScrollY;
    private boolean firstScroll, dragging;
    private ScrollState scrollState = ScrollState.STOP;

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewCallbacks(ObservableScrollViewCallbacks callbacks) { this.callbacks = callbacks; }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (callbacks != null) {
            // firstScroll is passed before being cleared, so only the first scroll after a down
            // reports true.
            callbacks.onScrollChanged(t, firstScroll, dragging);
        }
        firstScroll = false;
        // Equal offsets keep the previous direction; UP means scrollY grew.
        if (t > prevScrollY) {
            scrollState = ScrollState.UP;
        } else if (t < prevScrollY) {
            scrollState = ScrollState.DOWN;
        }
        prevScrollY = t;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_DOWN) {
            firstScroll = true;
            dragging = true;
            scrollState = ScrollState.STOP;
            if (callbacks != null) {
                callbacks.onDownMotionEvent();
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            dragging = false;
            if (callbacks != null) {
                // Reports the last direction seen during the gesture; scrolls after the lift, such
                // as a fling, arrive with dragging false.
                callbacks.onUpOrCancelMotionEvent(scrollState);
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
