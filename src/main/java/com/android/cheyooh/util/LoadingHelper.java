/*
 * Hides the app-wide loading dialog when a query finishes, whichever screen showed it.
 */
package com.android.cheyooh.util;

import android.app.Activity;

import com.android.cheyooh.view.dialog.LoadingDialog;

/** 查询结束时关闭加载框 */
public class LoadingHelper {

    public static void onQueryDone(Activity activity) {
        LoadingDialog.hideLoadingDialog();
    }
}
