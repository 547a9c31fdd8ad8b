/*
 * Asks integral/add to award points for one event, sending the event's name() as the event field,
 * and reads a plain code and message reply.
 */
package com.android.cheyooh.net.request.integral;

import android.content.Context;

import com.android.cheyooh.Models.integral.IntegralEvent;
import com.android.cheyooh.net.request.TaskResult;
import com.android.cheyooh.net.response.CommonResponse;

import java.util.Map;

/** 为事件增加积分 */
public class AddIntegralRequest extends TaskResult {

    private final IntegralEvent event;

    public AddIntegralRequest(IntegralEvent event) { this.event = event; }
    @Override protected String getAction() { return "integral/add"; }
    @Override protected CommonResponse createResponse() { return new CommonResponse(); }

    @Override protected void addParams(Context context, Map<String, String> params) {
        // event must be non-null; changing what name() returns changes the value the server
        // receives.
        params.put("event", event.name());
    }
}
