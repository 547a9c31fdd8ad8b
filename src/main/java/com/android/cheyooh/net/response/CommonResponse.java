package com.android.cheyooh.net.response;

/** 只含 code 和 msg 的通用结果 */
public class CommonResponse extends ServerResponse {

    public String getMessage() { return getErrorMessage(); }
}
