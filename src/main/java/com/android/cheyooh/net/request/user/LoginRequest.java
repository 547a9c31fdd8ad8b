/*
 * Logs in or registers with a phone and password, and both cases parse the reply as a
 * UserInfoResult.
 */
package com.android.cheyooh.net.request.user;

import android.content.Context;

import com.android.cheyooh.net.request.TaskResult;
import com.android.cheyooh.net.response.user.UserInfoResult;

import java.util.Map;

/** 登录或注册 */
public class LoginRequest extends TaskResult {

    private final String phone, password;
    private final boolean register;

    public LoginRequest(String phone, String password, boolean register) {
        this.phone = phone;
        this.password = password;
        this.register = register;
    }

    /**
     * One flag picks the action: true sends to user/register and false to user/login, each with
     * the same fields.
     */
    @Override protected String getAction() { return register ? "user/register" : "user/login"; }
    @Override protected UserInfoResult createResponse() { return new UserInfoResult(); }

    @Override protected void addParams(Context context, Map<String, String> params) {
        // A null phone or password is sent as an empty value.
        params.put("phone", phone);
        params.put("password", password);
    }
}
