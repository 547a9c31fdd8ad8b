/*
 * Login form: checks that phone and password are not empty, sends LoginRequest in the background
 * and, on a zero error code, hands the result to UserInfoLoader.parseUserInfo before closing with
 * a result code. isRegister lets UserRegisterActivity reuse the whole flow for sign-up.
 */
package com.android.cheyooh.activity.user;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.cheyooh.activity.RequestActivity;
import com.android.cheyooh.net.request.TaskResult;
import com.android.cheyooh.net.request.user.LoginRequest;
import com.android.cheyooh.net.request.user.UserInfoLoader;
import com.android.cheyooh.net.response.user.UserInfoResult;
import com.android.cheyooh.td.R;
import com.android.cheyooh.util.ToastUtil;

/** 登录: 成功后保存用户, forward 为 4 时返回 -4, 否则返回 2222 */
public class UserLoginActivity extends RequestActivity implements View.OnClickListener {

    private EditText phoneEdit, passwordEdit;
    private int forward;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void readIntentExtras() {
        // 0 when the extra is absent.
        forward = getIntent().getIntExtra("forward", 0);
    }

    @Override
    protected void initViews() {
        phoneEdit = (EditText) findViewById(R.id.login_phone);
        passwordEdit = (EditText) findViewById(R.id.login_password);
        findViewById(R.id.login_submit).setOnClickListener(this);
    }

    protected boolean isRegister() { return false; }

    @Override
    public void onClick(View v) {
        String phone = phoneEdit.getText().toString().trim();
        // The password is not trimmed, unlike the phone.
        String password = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)) {
            ToastUtil.show(this, "请输入手机号和密码");
            return;
        }
        runRequest(new LoginRequest(phone, password, isRegister()));
    }

    @Override
    public void onTaskRunSuccessful(int taskId, TaskResult taskResult) {
        // The cast expects the login task to yield a UserInfoResult.
        UserInfoResult result = (UserInfoResult) taskResult.getData();
        if (result.getErrorCode() != 0) {
            ToastUtil.show(this, result.getErrorMessage());
            return;
        }
        UserInfoLoader.parseUserInfo(this, result);
        // Register always returns 4444; login returns -4 when forward was 4 and 2222 otherwise, so
        // forward 0 gives 2222.
        setResult(isRegister() ? 4444 : forward == 4 ? -4 : 2222);
        finish();
    }
}
