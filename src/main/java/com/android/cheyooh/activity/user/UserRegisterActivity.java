/*
 * Same screen and flow as login; isRegister changes the request flag and the result code.
 */
package com.android.cheyooh.activity.user;

/** 注册: 与登录同一表单, 成功后返回 4444 */
public class UserRegisterActivity extends UserLoginActivity {

    @Override
    protected boolean isRegister() { return true; }
}
