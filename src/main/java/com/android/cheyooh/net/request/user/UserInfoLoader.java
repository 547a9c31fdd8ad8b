/*
 * Loads the current user's profile from user/info on a new background thread through
 * RequestRunner. A successful UserInfoResult is then turned into a UserInfo, which is saved and
 * returned.
 */
package com.android.cheyooh.net.request.user;

import android.content.Context;

import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.net.request.TaskResult;
import com.android.cheyooh.net.response.user.UserInfoResult;
import com.android.cheyooh.net.task.RequestRunner;

/** 从服务器读取当前用户的信息并保存 */
public class UserInfoLoader extends TaskResult {

    /** 在后台请求, 结果为 UserInfoResult */
    public static void request(Context context, int taskId, RequestRunner.TaskListener listener) {
        // Each call creates a new request and a new thread, so repeated calls run separate loads.
        RequestRunner runner = new RequestRunner(context, new UserInfoLoader(), taskId);
        runner.setTaskListener(listener);
        new Thread(runner).start();
    }

    /** 结果为空或失败时返回null */
    public static UserInfo parseUserInfo(Context context, UserInfoResult result) {
        // Any nonzero error code counts as failure, so nothing is saved and null is returned.
        if (result == null || result.getErrorCode() != 0) {
            return null;
        }
        UserInfo info = new UserInfo();
        info.setUid(result.getUid());
        info.setPhone(result.getPhone());
        info.setNickName(result.getNickName());
        info.setGender(result.getGender());
        info.setRole(result.getRole());
        info.setHasNewReply(result.getHasNewReply());
        UserInfo.save(context, info);
        return info;
    }

    @Override protected String getAction() { return "user/info"; }
    @Override protected UserInfoResult createResponse() { return new UserInfoResult(); }
}
