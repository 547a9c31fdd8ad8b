/*
 * A titleless dialog over a layout holding a title, content text and two buttons; each show method
 * fills one part and makes it visible, and subclasses can pass their own layout.
 */
package com.android.cheyooh.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.android.cheyooh.td.R;

/** 文本对话框: 标题、内容、两个按钮(未设置的隐藏). 点击按钮不会自动关闭 */
public class TextDialog extends Dialog {

    public TextDialog(Context context) {
        this(context, R.layout.dialog_text);
    }

    protected TextDialog(Context context, int layoutId) {
        super(context);
        // Must come before setContentView, since window features cannot be requested after content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutId);
    }

    public void showTitle(int resId) {
        TextView title = (TextView) findViewById(R.id.dialog_title);
        title.setText(resId);
        title.setVisibility(View.VISIBLE);
    }

    public void setContent(String content) {
        ((TextView) findViewById(R.id.dialog_content)).setText(content);
    }

    public void showButton1(String text, View.OnClickListener listener) {
        showButton(R.id.dialog_button1, text, listener);
    }

    public void showButton1(int resId, View.OnClickListener listener) {
        // Resolves the resource through the dialog's context and reuses the text overload.
        showButton1(getContext().getString(resId), listener);
    }

    public void showButton2(String text, View.OnClickListener listener) {
        showButton(R.id.dialog_button2, text, listener);
    }

    public void showButton2(int resId, View.OnClickListener listener) {
        showButton2(getContext().getString(resId), listener);
    }

    /**
     * The id must exist in the current layout, or findViewById returns null and setting the text
     * throws; the listener does not dismiss the dialog.
     */
    protected void showButton(int id, String text, View.OnClickListener listener) {
        Button button = (Button) findViewById(id);
        button.setText(text);
        button.setOnClickListener(listener);
        button.setVisibility(View.VISIBLE);
    }
}
