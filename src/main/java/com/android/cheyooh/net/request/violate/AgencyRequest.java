/*
 * Asks violation/agency which violations can be handled by an agency for an earlier query, sending
 * its request_id, and parses the reply into an AgencyResponse.
 */
package com.android.cheyooh.net.request.violate;

import android.content.Context;

import com.android.cheyooh.net.request.TaskResult;
import com.android.cheyooh.net.response.violate.AgencyResponse;

import java.util.Map;

/** 查询可代办的违章 */
public class AgencyRequest extends TaskResult {

    private final String requestId;

    public AgencyRequest(String requestId) { this.requestId = requestId; }
    @Override protected String getAction() { return "violation/agency"; }
    @Override protected AgencyResponse createResponse() { return new AgencyResponse(); }

    @Override protected void addParams(Context context, Map<String, String> params) {
        // A null requestId is sent as an empty request_id.
        params.put("request_id", requestId);
    }
}
