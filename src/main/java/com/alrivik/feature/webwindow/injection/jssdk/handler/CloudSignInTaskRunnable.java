/*
 * Queries the cloud sign-in tasks and reports completion for pending push and backup tasks whose
 * condition already holds. It then hands the outcome back to the page on the UI thread. The query
 * and the completion reports run on whatever thread calls run(). Only the resulting
 * CheckinFailureTask or CheckinSuccessTask is posted to the UI thread.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import app.clouddrive.backup.BackupUtils;

import com.alrivik.feature.clouddrive.notification.CloudDriveNotificationHelper;
import com.alrivik.feature.clouddrive.signin.CheckinQueryResult;
import com.alrivik.feature.clouddrive.signin.CloudSignInActivityTask;
import com.alrivik.feature.clouddrive.signin.CloudSignInManager;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.List;

import jsapi.JsApiCallback;

import app.cloud.signin.BackupGate;
import app.cloud.signin.SignInLog;

/**
 * 任务巡检查询签到任务，并完成任务
 */
public final class CloudSignInTaskRunnable implements Runnable {

    public final JSApisCloudDriveHandler handler;

    public final JsApiCallback callback;

    public CloudSignInTaskRunnable(JSApisCloudDriveHandler handler, JsApiCallback callback) {
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void run() {
        CheckinQueryResult result = CloudSignInManager.queryCheckin();
        // A failed query skips all task handling and answers the callback through the failure task
        // instead.
        if (!result.success) {
            SignInLog.logWarn("[JSApi] startActivityTask 查询失败，回包 UNKNOWN_ERROR");
            ThreadManager.post(ThreadManager.THREAD_UI, new CheckinFailureTask(this.callback));
            return;
        }

        // 未完成的推送 / 备份任务在条件满足时就地上报完成
        List<CloudSignInActivityTask> tasks = result.tasks;
        if (tasks != null) {
            for (CloudSignInActivityTask task : tasks) {
                if (task.isCompleted()) continue;
                String scene = task.getRawScene();
                // Only two scenes are auto-completed: app_open_push counts when notifications are
                // enabled, and app_phone_backup counts when BackupGate accepts the backup runnable
                // state. Completed tasks and other scenes are left as they are.
                boolean isHealthy;
                if ("app_open_push".equals(scene)) {
                    isHealthy = CloudDriveNotificationHelper.isNotificationEnabled();
                } else if ("app_phone_backup".equals(scene)) {
                    isHealthy = BackupGate.tryAutoComplete(BackupUtils.isTaskRunnable());
                } else {
                    continue;
                }
                if (!isHealthy) continue;
                boolean reportSuccess = CloudSignInManager.INSTANCE.reportCompletion(task.getRawScene()).getSuccess();
                // The scene is marked with the report outcome even when the report failed.
                BackupGate.markBaselineDone(task.getRawScene(), reportSuccess);
            }
        }
        // tasks may be null here and is passed on as is.
        ThreadManager.post(ThreadManager.THREAD_UI, new CheckinSuccessTask(this.handler, this.callback, tasks));
    }
}
