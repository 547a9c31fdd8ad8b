/*
 * Parses the list of violations offered for agency handling: each entry of the violations array
 * becomes a TrafficViolation, appended in order after the common status fields are read.
 */
package com.android.cheyooh.net.response.violate;

import com.android.cheyooh.Models.TrafficViolation;
import com.android.cheyooh.net.response.ServerResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** 可代办的违章及其服务费 */
public class AgencyResponse extends ServerResponse {

    private final ArrayList<TrafficViolation> agencyList = new ArrayList<TrafficViolation>();

    @Override public void parse(JSONObject json) {
        super.parse(json);
        JSONArray array = json.optJSONArray("violations");
        // No array leaves agencyList empty; the getter returns this same live list.
        for (int i = 0; array != null && i < array.length(); i++) {
            agencyList.add(TrafficViolation.fromJson(array.optJSONObject(i)));
        }
    }

    public ArrayList<TrafficViolation> getAgencyList() { return agencyList; }
}
