/*
 * Asks the server to delete the car with the given plate through car/delete and reads a plain code
 * and message reply; only the plate and, when logged in, the uid are sent.
 */
package com.android.cheyooh.net.request.car;

import android.content.Context;

import com.android.cheyooh.net.request.TaskResult;
import com.android.cheyooh.net.response.CommonResponse;

import java.util.Map;

/** 删除服务器上的车辆 */
public class DeleteCarCheckRequest extends TaskResult {

    private final String lpn;

    public DeleteCarCheckRequest(String lpn) { this.lpn = lpn; }
    @Override protected String getAction() { return "car/delete"; }
    @Override protected CommonResponse createResponse() { return new CommonResponse(); }
    @Override protected void addParams(Context context, Map<String, String> params) { params.put("lpn", lpn); }
}
