package com.android.cheyooh.net.request.car;

import android.content.Context;

import com.android.cheyooh.net.request.TaskResult;
import com.android.cheyooh.net.response.CommonResponse;
import com.android.cheyooh.net.response.ServerResponse;

import java.util.Map;

/**
 * <p>删除服务器上的车辆</p>
 */
public class DeleteCarCheckRequest extends TaskResult {

    private final String lpn;

    public DeleteCarCheckRequest(String lpn) {
        this.lpn = lpn;
    }

    @Override
    protected String getAction() {
        return "car/delete";
    }

    @Override
    protected ServerResponse createResponse() {
        return new CommonResponse();
    }

    @Override
    protected void addParams(Context context, Map<String, String> params) {
        params.put("lpn", lpn);
    }
}
