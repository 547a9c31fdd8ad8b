/*
 * Keeps one shared progress dialog: creating a new one hides the old, and hiding always clears the
 * reference.
 */
package com.android.cheyooh.view.dialog;

import android.app.ProgressDialog;
import android.content.Context;

import com.android.cheyooh.td.R;

/** 全局共用的加载对话框 */
public class LoadingDialog {
    private static ProgressDialog dialog;

    /** 先关闭之前的加载框 */
    public static ProgressDialog createLoadingDialog(Context context) {
        hideLoadingDialog();
        try {
            dialog = new ProgressDialog(context);
            dialog.setMessage(context.getString(R.string.loading_common_info));
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } catch (Exception e) {
            // If building or showing fails, null is returned, so callers must accept a null
            // dialog.
            dialog = null;
        }
        return dialog;
    }

    public static void hideLoadingDialog() {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            // 窗口已销毁时忽略
        }
        dialog = null;
    }
}
