/*
 * Parses a reply holding the user's role as an int, which stays 0 when the key is absent, after
 * the common status fields.
 */
package com.android.cheyooh.net.response.integral;

import com.android.cheyooh.net.response.ServerResponse;

import org.json.JSONObject;

/** 用户角色 */
public class RoleResult extends ServerResponse {

    private int role;

    @Override public void parse(JSONObject json) {
        super.parse(json);
        role = json.optInt("role", 0);
    }

    public int getRole() { return role; }
}
