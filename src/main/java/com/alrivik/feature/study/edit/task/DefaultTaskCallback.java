package com.alrivik.feature.study.edit.task;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.PaperTaskLog;

/**
 * Logs the start and the end state of every task of a manager, with the path of nodes it ran.
 */
public class DefaultTaskCallback implements PaperTaskManager.TaskCallback {

    @Override
    public void onTaskStart(@NonNull PaperNodeTask task) {
        PaperTaskLog.logInfo(PaperTaskLog.logTag, "task %s (%s) start", task.getTaskId(), task.getPaperId());
    }

    @Override
    public void onTaskFinish(@NonNull PaperNodeTask task, int state) {
        PaperTaskLog.logInfo(PaperTaskLog.logTag, "task %s (%s) %s %s", task.getTaskId(), task.getPaperId(),
                task.stateName(state), task.describePath());
    }
}
