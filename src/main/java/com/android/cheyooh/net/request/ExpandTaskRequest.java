package com.android.cheyooh.net.request;

import android.content.Context;

import com.android.cheyooh.net.response.ExpandResult;
import com.android.cheyooh.net.response.ServerResponse;

import java.util.Map;

/**
 * <p>个人中心扩展列表</p>
 */
public class ExpandTaskRequest extends TaskResult {

    private final String position;

    public ExpandTaskRequest(Context context, String position) {
        this.position = position;
    }

    @Override
    protected String getAction() {
        return "ad";
    }

    @Override
    protected ServerResponse createResponse() {
        return new ExpandResult();
    }

    @Override
    protected void addParams(Context context, Map<String, String> params) {
        params.put("position", position);
    }
}
