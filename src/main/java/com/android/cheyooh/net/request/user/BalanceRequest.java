package com.android.cheyooh.net.request.user;

import com.android.cheyooh.net.request.TaskResult;
import com.android.cheyooh.net.response.ServerResponse;
import com.android.cheyooh.net.response.user.BalanceResult;

/**
 * <p>钱包余额</p>
 */
public class BalanceRequest extends TaskResult {

    @Override
    protected String getAction() {
        return "user/balance";
    }

    @Override
    protected ServerResponse createResponse() {
        return new BalanceResult();
    }
}
