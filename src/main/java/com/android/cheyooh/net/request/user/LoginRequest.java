package com.android.cheyooh.net.request.user;

import android.content.Context;

import com.android.cheyooh.net.request.TaskResult;
import com.android.cheyooh.net.response.ServerResponse;
import com.android.cheyooh.net.response.user.UserInfoResult;

import java.util.Map;

/**
 * <p>登录或注册</p>
 */
public class LoginRequest extends TaskResult {

    private final String phone;
    private final String password;
    private final boolean register;

    /**
     * @param register true 为注册, false 为登录
     */
    public LoginRequest(String phone, String password, boolean register) {
        this.phone = phone;
        this.password = password;
        this.register = register;
    }

    @Override
    protected String getAction() {
        return register ? "user/register" : "user/login";
    }

    @Override
    protected ServerResponse createResponse() {
        return new UserInfoResult();
    }

    @Override
    protected void addParams(Context context, Map<String, String> params) {
        params.put("phone", phone);
        params.put("password", password);
    }
}
