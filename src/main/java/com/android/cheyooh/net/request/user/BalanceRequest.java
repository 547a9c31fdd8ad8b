/*
 * Fetches the wallet balance from user/balance, sending only the uid when logged in, into a
 * BalanceResult.
 */
package com.android.cheyooh.net.request.user;

import com.android.cheyooh.net.request.TaskResult;
import com.android.cheyooh.net.response.user.BalanceResult;

/** 钱包余额 */
public class BalanceRequest extends TaskResult {

    @Override protected String getAction() { return "user/balance"; }
    @Override protected BalanceResult createResponse() { return new BalanceResult(); }
}
