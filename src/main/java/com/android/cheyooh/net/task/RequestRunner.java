/*
 * Runs one request on whatever thread calls run, then posts at most one outcome to the main
 * thread. Any Exception from execute counts as an error; cancel does not stop execute, it only
 * turns the delivered outcome into a cancel. The listener and cancel flag are read at delivery
 * time, and isRunning stays true until that main-thread post runs.
 */
package com.android.cheyooh.net.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.cheyooh.net.request.TaskResult;

/**
 * <p>在后台线程执行请求, 在主线程通知结果</p>
 */
public class RequestRunner implements Runnable {

    public interface TaskListener {
        void onTaskRunSuccessful(int taskId, TaskResult taskResult);

        void onTaskRunError(int taskId);

        void onTaskRunCanceled(int taskId);
    }

    private final Context context;
    private final TaskResult task;
    private final int taskId;
    /**
     * Bound to the main looper at construction, so results reach the UI thread whichever thread
     * built the runner.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile TaskListener listener;
    private volatile boolean canceled;
    private volatile boolean running = true;

    public RequestRunner(Context context, TaskResult task, int taskId) {
        this.context = context;
        this.task = task;
        this.taskId = taskId;
    }

    public void setTaskListener(TaskListener listener) {
        this.listener = listener;
    }

    public void cancel() {
        canceled = true;
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    public void run() {
        boolean parsed;
        try {
            task.execute(context);
            parsed = true;
        } catch (Exception e) {
            parsed = false;
        }
        final boolean success = parsed;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Cleared here, on the main thread, even when no listener is set.
                running = false;
                TaskListener l = listener;
                if (l == null) {
                    return;
                }
                if (canceled) {
                    l.onTaskRunCanceled(taskId);
                } else if (success) {
                    l.onTaskRunSuccessful(taskId, task);
                } else {
                    l.onTaskRunError(taskId);
                }
            }
        });
    }
}
