/*
 * Reads the app's version name from the package manager, returning an empty string when the lookup
 * fails or the name is null.
 */
package com.android.cheyooh.util;

import android.content.Context;

/** 应用信息 */
public class AppInfoUtil {

    /** 读取失败时 "" */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }
}
