package com.android.cheyooh.net.response;

/**
 * <p>只含 code 和 msg 的通用结果</p>
 */
public class CommonResponse extends ServerResponse {

    public String getMessage() {
        return getErrorMessage();
    }
}
