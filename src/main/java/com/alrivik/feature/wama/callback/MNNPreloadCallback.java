package com.alrivik.feature.wama.callback;

/**
 * Hears whether the executor of a model task got ready within its time. The engine calls
 * {@link #onPreloadSuccess} or {@link #onPreloadTimeout}; each passes on to the next name, so an
 * implementation may override any one of the names of the pair.
 */
public interface MNNPreloadCallback {

    /** The executor of {@code taskName} is ready. */
    default void onPreloadSuccess(String taskName) {
        onSuccess(taskName);
    }

    default void onSuccess(String taskName) {
        onExecutorReady(taskName);
    }

    default void onExecutorReady(String taskName) {
        onPrepareSuccess(taskName);
    }

    default void onPrepareSuccess(String taskName) {
    }

    /** The executor of {@code taskName} did not get ready in time. */
    default void onPreloadTimeout(String taskName) {
        onTimeout(taskName);
    }

    default void onTimeout(String taskName) {
        onExecutorTimeout(taskName);
    }

    default void onExecutorTimeout(String taskName) {
        onPrepareTimeout(taskName);
    }

    default void onPrepareTimeout(String taskName) {
    }
}
