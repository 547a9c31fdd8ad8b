package com.android.cheyooh.net.request.integral;

import com.android.cheyooh.net.request.TaskResult;
import com.android.cheyooh.net.response.ServerResponse;
import com.android.cheyooh.net.response.integral.RoleResult;

/**
 * <p>用户角色</p>
 */
public class RoleRequest extends TaskResult {

    @Override
    protected String getAction() {
        return "integral/role";
    }

    @Override
    protected ServerResponse createResponse() {
        return new RoleResult();
    }
}
