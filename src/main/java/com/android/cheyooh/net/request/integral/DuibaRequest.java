/*
 * Requests integral/duiba with only the uid of the logged-in user and parses the reply into a
 * DuibaResult.
 */
package com.android.cheyooh.net.request.integral;

import com.android.cheyooh.net.request.TaskResult;
import com.android.cheyooh.net.response.integral.DuibaResult;

/** 兑吧积分商城地址 */
public class DuibaRequest extends TaskResult {

    @Override protected String getAction() { return "integral/duiba"; }
    @Override protected DuibaResult createResponse() { return new DuibaResult(); }
}
