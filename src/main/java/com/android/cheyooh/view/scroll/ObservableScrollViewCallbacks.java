/*
 * Receiver for ObservableScrollView's scroll offsets and its touch down and up or cancel events.
 */
package com.android.cheyooh.view.scroll;

/** ObservableScrollView的滚动与触摸回调 */
public interface ObservableScrollViewCallbacks {
    void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

    void onDownMotionEvent();

    void onUpOrCancelMotionEvent(ScrollState scrollState);
}
