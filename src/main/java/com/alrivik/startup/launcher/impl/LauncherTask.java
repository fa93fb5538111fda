/*
 * Wraps a launcher task so its run is logged, timed and traced, and so a failure inside it is
 * caught rather than propagated. execute logs a start line and reports a root trace. It then runs
 * the wrapped task and reports its cost and a full trace. Finally it logs the total cost, the
 * thread priority and whether the task ran on the main looper. Logging happens only in the main
 * and file downloader processes, and tracing only in the main process.
 */
package com.alrivik.startup.launcher.impl;

import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bririlin.launcher.task.NormalTask;
import com.taobao.android.job.core.task.DelegateTask;
import com.taobao.android.job.core.task.b_2;
import com.taobao.android.job.core.task.d_2;
import com.uc.sdk.ulog.ULog;
import com.alrivik.FeatureFlags;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.feature.trace.StartupTraceUtils;
import com.alrivik.startup.trace.AppLaunchTraceHelper;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import launch.LaunchManager;
import taskcost.TaskCostReporter;
import ulog.UlogManager;

public class LauncherTask extends DelegateTask<Integer, Void> {

    private static final String TAG = "LauncherTask";

    LauncherTask(@NonNull d_2<Integer, Void> task) {
        super(task);
    }

    private String getName() {
        // Tasks that are not a NormalTask get an empty name, so their logs and traces carry no
        // name.
        if (getTargetTask() instanceof NormalTask) {
            return ((NormalTask) getTargetTask()).getName();
        }
        return "";
    }


    private void onError(Throwable throwable) {
        // Logged through UlogManager.runWhenReady like the start and end lines. The trace report
        // below is immediate, happens only in the main process, and is marked failed with the
        // throwable's message.
        UlogManager.runWhenReady(() -> {
                    ULog.e(TAG, "execute task failed:" + getName(), throwable);
                }
        );
        if (RuntimeSettings.sIsMainProcess) {
            StartupTraceUtils.reportTaskTrace(getName(), AppLaunchTraceHelper.getTraceId(), "app_startup", null, false, throwable.getMessage(), 0L, null);
        }
    }

    @Override
    public boolean intercept(b_2<Integer, Void> chain) {
        return getTargetTask().intercept(chain);
    }

    @Override
    public Void execute() {
        String name = getName();
        boolean printLog = LaunchManager.getInstance().getConfig().printLog;
        long start = System.currentTimeMillis();
        if (RuntimeSettings.sIsMainProcess || RuntimeSettings.sProcessName.endsWith(":filedownloader")) {
            Log.e(TAG, String.format("%s # %s name=%s start", RuntimeSettings.sProcessName, getId(), name));
            UlogManager.runWhenReady(
                    () -> ULog.i(TAG, String.format("%s # %s name=%s start", RuntimeSettings.sProcessName, getId(), name))
            );
        }
        // Stays null if the wrapped task throws, so a failed task returns the same null as a
        // successful Void task.
        Void poll = null;
        try {
            if (RuntimeSettings.sIsMainProcess) {
                HashMap<String, String> extraData = new HashMap<>();
                // Records the running thread's name under the _group key of the root trace.
                extraData.put("_group", Thread.currentThread().getName());
                AppLaunchTraceHelper.reportRootTrace(name,extraData);
            }
            // startTime is taken after the start log and root trace, so TaskCostReporter is given
            // a start that excludes them.
            long startTime = System.currentTimeMillis();
            poll = getTargetTask().execute();
            TaskCostReporter.INSTANCE.report(getTargetTask(), startTime);
            if (FeatureFlags.DEBUG || ReleaseConfig.isDevRelease()) {
                long currentTimeMillis = System.currentTimeMillis();
                if (RuntimeSettings.sIsMainProcess && currentTimeMillis - startTime >= 3 && Looper.myLooper() == Looper.getMainLooper()) {
                    getTargetTask().getClass();
                }
            }
            if (RuntimeSettings.sIsMainProcess) {
                // Skipped when anything above throws; onError then reports a failed trace instead.
                AppLaunchTraceHelper.reportTraceFull(name);
            }
        } catch (Throwable throwable) {
            onError(throwable);
        }
        long end = System.currentTimeMillis();
        // cost runs from start, which precedes the start log, to after tracing. For example,
        // start=1000, startTime=1004 and end=1050 log cost=50, while TaskCostReporter was given
        // 1004 as its start.
        long cost = TimeUnit.MILLISECONDS.toMillis(end - start);
        int priority = android.os.Process.getThreadPriority(android.os.Process.myTid());
        // Also runs after a caught failure, so failed tasks get an end line too.
        if (RuntimeSettings.sIsMainProcess || RuntimeSettings.sProcessName.endsWith(":filedownloader")) {
            String info = String.format("%s # %s name=%s, cost=%d ms Main=%s Priority=%s",
                    RuntimeSettings.sProcessName, getId(), name, cost, Looper.myLooper() == Looper.getMainLooper(),
                    priority);
            Log.e(TAG, info);
            UlogManager.runWhenReady(
                    () -> ULog.i(TAG, info)
            );
        }
        return poll;
    }
}
