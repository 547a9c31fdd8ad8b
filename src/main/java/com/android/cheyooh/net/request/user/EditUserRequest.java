/*
 * Sends a new nickname and gender to user/edit, with the uid when logged in, and reads a plain
 * code and message reply.
 */
package com.android.cheyooh.net.request.user;

import android.content.Context;

import com.android.cheyooh.net.request.TaskResult;
import com.android.cheyooh.net.response.CommonResponse;

import java.util.Map;

/** 修改昵称和性别 */
public class EditUserRequest extends TaskResult {

    private final String nickname;
    private final int gender;

    public EditUserRequest(String nickname, int gender) {
        this.nickname = nickname;
        this.gender = gender;
    }

    @Override protected String getAction() { return "user/edit"; }
    @Override protected CommonResponse createResponse() { return new CommonResponse(); }

    @Override protected void addParams(Context context, Map<String, String> params) {
        params.put("nickname", nickname);
        // gender is sent as decimal text, so 1 becomes "1", and a null nickname is sent as empty.
        params.put("gender", String.valueOf(gender));
    }
}
