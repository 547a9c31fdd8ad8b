package com.android.cheyooh.activity.user;

import com.android.cheyooh.activity.PlainPageActivity;

/** 找回密码 */
public class UserResetPasswordActivity extends PlainPageActivity {
}
