package com.alrivik.feature.study.edit.task;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

/**
 * Runs an action once a task has ended and completes a future after it.
 */
public final class TaskCompletionHelper {
    private TaskCompletionHelper() {
    }

    /**
     * The future completes with the task's success after {@code onFinished} has run. A missing
     * task counts as failed, and the action still runs.
     */
    @NonNull
    public static ListenableFuture<Boolean> wrap(@Nullable PaperNodeTask task, @NonNull Runnable onFinished) {
        if (task == null) {
            onFinished.run();
            return Futures.immediateFuture(false);
        }
        return CallbackToFutureAdapter.getFuture(completer -> {
            PaperTaskManager.whenFinished(task, (finished, state) -> {
                try {
                    onFinished.run();
                } finally {
                    completer.set(state == PaperNodeTask.TaskState.SUCCESS);
                }
            });
            return "PaperNodeTask completion " + task.getTaskId();
        });
    }
}
