/*
 * Shows toasts from text or string resources; show and showRes use the short duration, while
 * showToast takes one chosen by the caller.
 */
package com.android.cheyooh.util;

import android.content.Context;
import android.widget.Toast;

/** 提示 */
public class ToastUtil {

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId, int duration) {
        Toast.makeText(context, resId, duration).show();
    }

    public static void showRes(Context context, int resId) {
        showToast(context, resId, Toast.LENGTH_SHORT);
    }
}
