/*
 * Stores the integral sync flag in a private settings preferences file; it reads false until first
 * set.
 */
package com.android.cheyooh.util;

import android.content.Context;
import android.content.SharedPreferences;

/** 应用设置 */
public class SettingsPrefs {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /** @return 上次积分查询是否成功 */
    public static boolean isIntegralSynced(Context context) {
        return prefs(context).getBoolean("integral_synced", false);
    }

    public static void setIntegralSynced(Context context, boolean synced) {
        // commit writes synchronously, and its success result is ignored.
        prefs(context).edit().putBoolean("integral_synced", synced).commit();
    }
}
