package com.android.cheyooh.net.request.integral;

import com.android.cheyooh.net.request.TaskResult;
import com.android.cheyooh.net.response.ServerResponse;
import com.android.cheyooh.net.response.integral.DuibaResult;

/**
 * <p>兑吧积分商城地址</p>
 */
public class DuibaRequest extends TaskResult {

    @Override
    protected String getAction() {
        return "integral/duiba";
    }

    @Override
    protected ServerResponse createResponse() {
        return new DuibaResult();
    }
}
