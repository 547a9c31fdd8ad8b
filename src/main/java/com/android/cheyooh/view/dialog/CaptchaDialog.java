/*
 * A TextDialog built on the captcha layout that adds a title, captcha image, input field and two
 * chainable buttons; every view id it uses must exist in that layout.
 */
package com.android.cheyooh.view.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.cheyooh.td.R;

/** 验证码对话框: 标题、图片、输入框、左右按钮 */
public class CaptchaDialog extends TextDialog {

    public CaptchaDialog(Context context) {
        super(context, R.layout.dialog_captcha);
    }

    public void setCaptchaImage(Bitmap bitmap) {
        ((ImageView) findViewById(R.id.captcha_image)).setImageBitmap(bitmap);
    }

    /**
     * Writes the title into the layout's own text view, since TextDialog removes the window title
     * bar.
     */
    @Override
    public void setTitle(CharSequence title) {
        ((TextView) findViewById(R.id.captcha_title)).setText(title);
    }

    public CaptchaDialog showLeftButton(String text, View.OnClickListener listener) {
        showButton(R.id.captcha_left, text, listener);
        return this;
    }

    public CaptchaDialog showRightButton(String text, View.OnClickListener listener) {
        showButton(R.id.captcha_right, text, listener);
        return this;
    }

    public String getInputWords() {
        // Returns the typed text with surrounding whitespace trimmed.
        return ((EditText) findViewById(R.id.captcha_input)).getText().toString().trim();
    }
}
