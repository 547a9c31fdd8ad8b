/*
 * Fetches the user's role from integral/role, sending only the uid when logged in, as a
 * RoleResult.
 */
package com.android.cheyooh.net.request.integral;

import com.android.cheyooh.net.request.TaskResult;
import com.android.cheyooh.net.response.integral.RoleResult;

/** 用户角色 */
public class RoleRequest extends TaskResult {

    @Override protected String getAction() { return "integral/role"; }
    @Override protected RoleResult createResponse() { return new RoleResult(); }
}
