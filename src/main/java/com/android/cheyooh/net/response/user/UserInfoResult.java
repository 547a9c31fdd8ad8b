/*
 * Parses a user profile reply: after the common status it keeps id, phone, nickname and role as
 * strings, null when absent, and gender and the new-reply flag as ints defaulting to 0.
 */
package com.android.cheyooh.net.response.user;

import com.android.cheyooh.net.response.ServerResponse;

import org.json.JSONObject;

/** 用户信息 */
public class UserInfoResult extends ServerResponse {

    private String uid, phone, nickName, role;
    private int gender, hasNewReply;

    @Override public void parse(JSONObject json) {
        super.parse(json);
        uid = json.optString("uid", null);
        phone = json.optString("phone", null);
        // The JSON key is lowercase nickname, while the field is nickName.
        nickName = json.optString("nickname", null);
        gender = json.optInt("gender", 0);
        role = json.optString("role", null);
        hasNewReply = json.optInt("has_new_reply", 0);
    }

    public String getUid() { return uid; }
    public String getPhone() { return phone; }
    public String getNickName() { return nickName; }
    public int getGender() { return gender; }
    public String getRole() { return role; }
    public int getHasNewReply() { return hasNewReply; }
}
