/*
 * Asks the server to add points for an event when the user is logged in, on a new thread, and maps
 * the outcome to an optional success or failure callback. Logged-out users fail at once on the
 * calling thread with no request sent; otherwise the callback arrives on the main thread through
 * RequestRunner.
 */
package com.android.cheyooh.util;

import android.content.Context;

import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.Models.integral.IntegralEvent;
import com.android.cheyooh.net.request.TaskResult;
import com.android.cheyooh.net.request.integral.AddIntegralRequest;
import com.android.cheyooh.net.task.RequestRunner;

/** 为已登录用户增加积分 */
public class IntegralUtil {

    public interface IntegralCallback {
        void onIntegralOperateSuccess();

        void onIntegralOperateFail();
    }

    public static void addIntegral(Context context, String uid, IntegralEvent event) {
        // Fire and forget: the request is still sent, but its result is discarded.
        addIntegralWithCallback(context, uid, event, null);
    }

    /** 未登录时直接失败; 返回 code 0 为成功 */
    public static void addIntegralWithCallback(Context context, String uid, IntegralEvent event,
            final IntegralCallback callback) {
        if (!UserInfo.isLogin(context)) {
            done(callback, false);
            return;
        }
        RequestRunner runner = new RequestRunner(context, new AddIntegralRequest(event), 0);
        runner.setTaskListener(new RequestRunner.TaskListener() {
            @Override
            public void onTaskRunSuccessful(int taskId, TaskResult result) {
                // Only a response code of exactly 0 counts as success; any other code fails.
                done(callback, result.getResponse().getErrorCode() == 0);
            }

            @Override
            public void onTaskRunError(int taskId) {
                done(callback, false);
            }

            @Override
            public void onTaskRunCanceled(int taskId) {
                done(callback, false);
            }
        });
        new Thread(runner).start();
    }

    /**
     * A null callback makes every outcome a no-op.
     */
    private static void done(IntegralCallback callback, boolean ok) {
        if (callback != null && ok) {
            callback.onIntegralOperateSuccess();
        } else if (callback != null) {
            callback.onIntegralOperateFail();
        }
    }
}
