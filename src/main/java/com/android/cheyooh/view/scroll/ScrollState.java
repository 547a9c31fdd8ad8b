package com.android.cheyooh.view.scroll;

/** 滚动方向: STOP 未滚动, UP 内容上移(scrollY增大), DOWN 内容下移 */
public enum ScrollState {
    STOP, UP, DOWN
}
