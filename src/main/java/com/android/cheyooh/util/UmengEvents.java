/*
 * String constants naming analytics click events, used as event ids.
 */
package com.android.cheyooh.util;

/** 友盟统计事件id */
public class UmengEvents {

    public static final String CLICK_CARD = "click_card";
    public static final String CLICK_INTEGRAL = "click_integral";
    public static final String CLICK_DUIBA = "click_duiba";
}
