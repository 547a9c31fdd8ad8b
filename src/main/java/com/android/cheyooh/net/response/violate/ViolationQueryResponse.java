/*
 * Parses a violation query reply: it reads the common status, then the request id, notice and
 * service code, then builds one TrafficViolation per array entry. Each violation is stamped with
 * this reply's request id, so every entry carries the id of the query that returned it.
 */
package com.android.cheyooh.net.response.violate;

import com.android.cheyooh.Models.TrafficViolation;
import com.android.cheyooh.net.response.ServerResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** 违章查询结果 */
public class ViolationQueryResponse extends ServerResponse {

    private String requestId, queryNotice, serviceCode;
    private final List<TrafficViolation> violations = new ArrayList<TrafficViolation>();

    @Override public void parse(JSONObject json) {
        super.parse(json);
        // Read before the loop because each violation copies it; a missing key stamps null on
        // every entry.
        requestId = json.optString("request_id", null);
        queryNotice = json.optString("query_notice", null);
        serviceCode = json.optString("service_code", null);
        JSONArray array = json.optJSONArray("violations");
        for (int i = 0; array != null && i < array.length(); i++) {
            // 可代办已由 fromJson 读取, 这里记下查询id
            TrafficViolation violation = TrafficViolation.fromJson(array.optJSONObject(i));
            violation.setRequestId(requestId);
            violations.add(violation);
        }
    }

    public String getRequestId() { return requestId; }
    public String getQueryNotice() { return queryNotice; }
    public List<TrafficViolation> getViolations() { return violations; }
    public String getServiceCode() { return serviceCode; }
}
