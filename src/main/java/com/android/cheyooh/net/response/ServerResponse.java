/*
 * Reads the status fields shared by all server replies; subclass parse methods call super first,
 * then read their own keys from the same JSON object.
 */
package com.android.cheyooh.net.response;

import org.json.JSONObject;

/**
 * <p>服务器返回的通用结果: code, msg, can_agency</p>
 */
public class ServerResponse {

    /**
     * Stays -1 before parse runs and when the reply lacks a code key.
     */
    private int errorCode = -1;
    private String errorMessage;
    private boolean canAgency;

    /**
     * 解析服务器返回的JSON, 子类先调用super再读取自己的字段.
     *
     * @param json 返回数据
     */
    public void parse(JSONObject json) {
        errorCode = json.optInt("code", -1);
        errorMessage = json.optString("msg", null);
        canAgency = json.optBoolean("can_agency", false);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public boolean isCanAgency() {
        return canAgency;
    }
}
