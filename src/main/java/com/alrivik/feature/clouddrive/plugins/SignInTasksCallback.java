/*
 * Converts a loaded sign-in task list into a Flutter reply map of "success" and "tasks", with at
 * most one reply sent across callbacks sharing the flag.
 */
package com.alrivik.feature.clouddrive.plugins;

import com.alrivik.feature.clouddrive.signin.CloudSignInActivityTask;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.cloud.signin.TaskListCallback;

class SignInTasksCallback implements TaskListCallback {
    final AtomicBoolean called;
    final MethodChannel.Result result;

    SignInTasksCallback(CloudDrivePlugin cloudDrivePlugin, AtomicBoolean called, MethodChannel.Result result) {
        this.called = called;
        this.result = result;
    }

    @Override // app.cloud.signin.TaskListCallback
    public void onTasksLoaded(boolean success, List<CloudSignInActivityTask> list) {
        // Only the first callback to flip the shared flag replies; later calls return without
        // touching the result.
        if (!this.called.compareAndSet(false, true)) {
            return;
        }
        ArrayList tasks = new ArrayList();
        // A failure or a null list still replies, with the given success value and an empty task
        // list.
        if (success && list != null) {
            for (CloudSignInActivityTask cloudSignInActivityTask : list) {
                // Tasks with a null or empty raw scene are left out; each kept task becomes a map
                // of scene, completed and ext.
                if (cloudSignInActivityTask.getRawScene() != null && !cloudSignInActivityTask.getRawScene().isEmpty()) {
                    HashMap taskMap = new HashMap();
                    taskMap.put("scene", cloudSignInActivityTask.getRawScene());
                    taskMap.put("completed", cloudSignInActivityTask.isCompleted());
                    taskMap.put("ext", cloudSignInActivityTask.getExt());
                    tasks.add(taskMap);
                }
            }
        }
        HashMap resultMap = new HashMap();
        resultMap.put("success", success);
        resultMap.put("tasks", tasks);
        this.result.success(resultMap);
    }
}
