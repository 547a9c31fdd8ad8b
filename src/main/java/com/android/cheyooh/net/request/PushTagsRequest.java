/*
 * Sends one tags value, described as comma-joined plates, to push/tags and reads a plain code and
 * message reply; a null tags value is sent as empty.
 */
package com.android.cheyooh.net.request;

import android.content.Context;

import com.android.cheyooh.net.response.CommonResponse;

import java.util.Map;

/** 上报推送标签(逗号连接的车牌) */
public class PushTagsRequest extends TaskResult {

    private final String tags;

    public PushTagsRequest(String tags) { this.tags = tags; }
    @Override protected String getAction() { return "push/tags"; }
    @Override protected CommonResponse createResponse() { return new CommonResponse(); }
    @Override protected void addParams(Context context, Map<String, String> params) { params.put("tags", tags); }
}
