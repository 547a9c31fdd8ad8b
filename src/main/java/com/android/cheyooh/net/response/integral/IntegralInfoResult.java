/*
 * Parses a user's points reply: after the common status, total points, today's points and role are
 * kept as strings, each null when its key is missing.
 */
package com.android.cheyooh.net.response.integral;

import com.android.cheyooh.net.response.ServerResponse;

import org.json.JSONObject;

/** 用户积分: 总积分、今日积分和角色 */
public class IntegralInfoResult extends ServerResponse {

    private String totalIntegral, todayIntegral, role;

    @Override public void parse(JSONObject json) {
        super.parse(json);
        // Numbers sent by the server are stored in their string form, not parsed.
        totalIntegral = json.optString("total_integral", null);
        todayIntegral = json.optString("today_integral", null);
        role = json.optString("role", null);
    }

    public String getTotalIntegral() { return totalIntegral; }
    public String getTodayIntegral() { return todayIntegral; }
    public String getRole() { return role; }
}
