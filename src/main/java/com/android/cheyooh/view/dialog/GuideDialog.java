/*
 * Shows a full-screen translucent tip chosen by type, which closes on tap; unknown types show
 * nothing.
 */
package com.android.cheyooh.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.android.cheyooh.td.R;

/** 引导浮层: 全屏半透明提示, 点击关闭 */
public class GuideDialog {
    private static final int[] TEXTS = {R.string.guide_sign, R.string.guide_login_sync, R.string.guide_agency};

    /** @param type 1 签到, 2 登录同步车辆, 3 违章代办; 其他值不显示并返回null */
    public static Dialog createGuideDialog(Context context, int type) {
        // Valid types run from 1 to TEXTS.length, so adding a string to TEXTS widens the range.
        if (type < 1 || type > TEXTS.length) {
            return null;
        }
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        TextView view = new TextView(context);
        view.setId(R.id.guide_text);
        // Type is one-based: type 2 reads TEXTS[1], the login sync tip.
        view.setText(TEXTS[type - 1]);
        view.setTextColor(Color.WHITE);
        // The single-argument setTextSize is in scaled pixels, so the tip follows the user's font
        // setting.
        view.setTextSize(20);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(0xB0000000);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
        return dialog;
    }
}
