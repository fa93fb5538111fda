package com.alrivik.feature.study.edit.task;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

/**
 * Futures of tasks: whether a task succeeded, optionally with an action run at its end.
 */
public final class TaskFutures {
    private TaskFutures() {
    }

    /** Completes with the task's success; a missing task gives false at once. */
    @NonNull
    public static ListenableFuture<Boolean> fromTask(@Nullable PaperNodeTask task) {
        return task == null ? Futures.immediateFuture(false) : TaskFutureHelper.toFuture(task);
    }

    /** Completes with the task's success after {@code onFinished} has run. */
    @NonNull
    public static ListenableFuture<Boolean> fromNodeTask(@Nullable PaperNodeTask task, @NonNull Runnable onFinished) {
        return TaskCompletionHelper.wrap(task, onFinished);
    }
}
