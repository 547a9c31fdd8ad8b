package com.android.cheyooh.net.request.integral;

import com.android.cheyooh.net.request.TaskResult;
import com.android.cheyooh.net.response.ServerResponse;
import com.android.cheyooh.net.response.integral.IntegralInfoResult;

/**
 * <p>用户积分</p>
 */
public class IntegralInfoRequest extends TaskResult {

    @Override
    protected String getAction() {
        return "integral/info";
    }

    @Override
    protected ServerResponse createResponse() {
        return new IntegralInfoResult();
    }
}
