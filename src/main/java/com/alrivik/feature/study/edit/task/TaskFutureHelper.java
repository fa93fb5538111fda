package com.alrivik.feature.study.edit.task;

import androidx.annotation.NonNull;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.common.util.concurrent.ListenableFuture;

/**
 * Turns a {@link PaperNodeTask} into a future that completes when the task ends: true when it
 * succeeded, false when it failed or was cancelled.
 */
public final class TaskFutureHelper {
    private TaskFutureHelper() {
    }

    @NonNull
    public static ListenableFuture<Boolean> toFuture(@NonNull PaperNodeTask task) {
        return CallbackToFutureAdapter.getFuture(completer -> {
            PaperTaskManager.whenFinished(task, (finished, state) ->
                    completer.set(state == PaperNodeTask.TaskState.SUCCESS));
            return "PaperNodeTask " + task.getTaskId();
        });
    }
}
