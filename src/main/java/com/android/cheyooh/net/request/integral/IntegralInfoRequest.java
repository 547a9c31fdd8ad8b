/*
 * Fetches the user's points from integral/info, sending only the uid when logged in, into an
 * IntegralInfoResult.
 */
package com.android.cheyooh.net.request.integral;

import com.android.cheyooh.net.request.TaskResult;
import com.android.cheyooh.net.response.integral.IntegralInfoResult;

/** 用户积分 */
public class IntegralInfoRequest extends TaskResult {

    @Override protected String getAction() { return "integral/info"; }
    @Override protected IntegralInfoResult createResponse() { return new IntegralInfoResult(); }
}
