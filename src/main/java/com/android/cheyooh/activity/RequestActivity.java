/*
 * Runs a TaskResult on a new plain thread through RequestRunner with task id 0 and gets answers
 * through the TaskListener callbacks; a run error shows a toast and cancellation does nothing.
 */
package com.android.cheyooh.activity;

import com.android.cheyooh.net.request.TaskResult;
import com.android.cheyooh.net.task.RequestRunner;
import com.android.cheyooh.util.ToastUtil;

/** 在后台发请求的页面, 网络异常时提示 */
public abstract class RequestActivity extends BaseFragmentActivity implements RequestRunner.TaskListener {

    protected void runRequest(TaskResult request) {
        RequestRunner runner = new RequestRunner(this, request, 0);
        runner.setTaskListener(this);
        // One new thread per call; nothing here tracks or cancels earlier runs.
        new Thread(runner).start();
    }

    @Override
    public void onTaskRunError(int taskId) {
        ToastUtil.show(this, "网络异常，请稍后再试");
    }

    @Override
    public void onTaskRunCanceled(int taskId) {
    }
}
