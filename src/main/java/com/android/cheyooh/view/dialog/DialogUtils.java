package com.android.cheyooh.view.dialog;

import android.content.Context;
import android.view.View;

import com.android.cheyooh.td.R;

/**
 * 对话框工具.
 */
public class DialogUtils {

    /** 双按钮对话框的点击回调 */
    public interface OnButtonClickListener {
        void confirmClick();

        void cancleClick();
    }

    /**
     * 显示"提示"对话框, 点击任一按钮先关闭再回调.
     */
    public static TextDialog showTwoButtonDialog(Context context, String msg, String ok, String cancel,
                                                 final OnButtonClickListener listener) {
        final TextDialog dialog = new TextDialog(context);
        dialog.showTitle(R.string.tip);
        dialog.setContent(msg);
        dialog.showButton1(ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.confirmClick();
                }
            }
        });
        dialog.showButton2(cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.cancleClick();
                }
            }
        });
        dialog.show();
        return dialog;
    }
}
