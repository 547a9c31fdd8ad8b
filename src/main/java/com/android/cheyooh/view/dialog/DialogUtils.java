/*
 * Builds, shows and returns a titled two-button text dialog whose buttons both close it before
 * calling back.
 */
package com.android.cheyooh.view.dialog;

import android.content.Context;
import android.view.View;

import com.android.cheyooh.td.R;

/** 对话框工具 */
public class DialogUtils {

    public interface OnButtonClickListener {
        void confirmClick();

        void cancleClick();
    }

    /** "提示"对话框, 点击任一按钮先关闭再回调 */
    public static TextDialog showTwoButtonDialog(Context context, String msg, String ok, String cancel,
                                                 final OnButtonClickListener listener) {
        final TextDialog dialog = new TextDialog(context);
        // One listener serves both buttons; the view id tells confirm from cancel.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed first, so the dialog is gone even when no listener is given.
                dialog.dismiss();
                if (listener == null) {
                    return;
                }
                // Any button other than dialog_button1, here the second, maps to cancel.
                if (v.getId() == R.id.dialog_button1) {
                    listener.confirmClick();
                } else {
                    listener.cancleClick();
                }
            }
        };
        dialog.showTitle(R.string.tip);
        dialog.setContent(msg);
        dialog.showButton1(ok, click);
        dialog.showButton2(cancel, click);
        dialog.show();
        return dialog;
    }
}
