/*
 * Holds one violation record built from a JSON object by fromJson. The requestId and
 * lastSearchTime fields are never read from JSON and get values only through their setters
 * afterwards. Serializable, so single records and lists of them can be passed as Intent extras.
 */
package com.android.cheyooh.Models;

import org.json.JSONObject;

import java.io.Serializable;

/** 一条违章记录 */
public class TrafficViolation implements Serializable {

    private String lpn, time, address, reason, requestId;
    private int penalty, points, fee;
    private boolean canAgency;
    /**
     * Stays 0 until setLastSearchTime is called.
     */
    private long lastSearchTime;

    /**
     * A missing string key becomes null because of the explicit null fallback. A missing number
     * becomes 0 and a missing can_agency becomes false, so a partial object still yields a usable
     * record.
     */
    public static TrafficViolation fromJson(JSONObject json) {
        TrafficViolation v = new TrafficViolation();
        v.lpn = json.optString("lpn", null);
        v.time = json.optString("time", null);
        v.address = json.optString("address", null);
        v.reason = json.optString("reason", null);
        v.penalty = json.optInt("penalty");
        v.points = json.optInt("points");
        v.fee = json.optInt("fee");
        v.canAgency = json.optBoolean("can_agency");
        return v;
    }

    public String getLpn() { return lpn; }
    public void setLpn(String lpn) { this.lpn = lpn; }
    public String getTime() { return time; }
    public String getAddress() { return address; }
    public String getReason() { return reason; }
    public int getPenalty() { return penalty; }
    public void setPenalty(int penalty) { this.penalty = penalty; }
    public int getPoints() { return points; }
    public void setPoints(int points) { this.points = points; }
    public int getFee() { return fee; }
    public String getRequestId() { return requestId; }
    public void setRequestId(String requestId) { this.requestId = requestId; }
    public boolean isCanAgency() { return canAgency; }
    public void setCanAgency(boolean canAgency) { this.canAgency = canAgency; }
    public long getLastSearchTime() { return lastSearchTime; }
    public void setLastSearchTime(long time) { this.lastSearchTime = time; }
}
