/*
 * Times each task from start to finish and logs the result: a debug line with the duration on
 * success, otherwise a warning with the state name, current node and error code. Start times live
 * in a map guarded by the instance lock, since start and finish are separate calls.
 */
package com.alrivik.feature.study.edit.task;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.PaperTaskLog;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Development builds only: logs how long each task took and, for failures, its error and the
 * node it stopped at.
 */
public class TaskDebugLogger implements PaperTaskManager.TaskCallback {
    /**
     * Weak keys drop the entry of a task that is no longer referenced anywhere else.
     */
    private final Map<PaperNodeTask, Long> startTimes = new WeakHashMap<>();

    @Override
    public synchronized void onTaskStart(@NonNull PaperNodeTask task) {
        startTimes.put(task, SystemClock.elapsedRealtime());
    }

    @Override
    public void onTaskFinish(@NonNull PaperNodeTask task, int state) {
        Long start;
        synchronized (this) {
            start = startTimes.remove(task);
        }
        long cost = start != null ? SystemClock.elapsedRealtime() - start : -1L;
        if (state == PaperNodeTask.TaskState.SUCCESS) {
            PaperTaskLog.logDebug(PaperTaskLog.logTag, "[debug] %s done in %d ms %s", task.getTaskId(), cost, task.describePath());
        } else {
            PaperTaskLog.logWarning(PaperTaskLog.logTag, "[debug] %s %s after %d ms at %s, error %s", task.getTaskId(),
                    task.stateName(state), cost, task.getCurrentNodeName(), task.getErrorCode());
        }
    }
}
