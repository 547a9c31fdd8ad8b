package com.android.cheyooh.net.request;

import android.content.Context;

import com.android.cheyooh.net.response.CommonResponse;
import com.android.cheyooh.net.response.ServerResponse;

import java.util.Map;

/**
 * <p>上报推送标签(逗号连接的车牌)</p>
 */
public class PushTagsRequest extends TaskResult {

    private final String tags;

    public PushTagsRequest(String tags) {
        this.tags = tags;
    }

    @Override
    protected String getAction() {
        return "push/tags";
    }

    @Override
    protected ServerResponse createResponse() {
        return new CommonResponse();
    }

    @Override
    protected void addParams(Context context, Map<String, String> params) {
        params.put("tags", tags);
    }
}
