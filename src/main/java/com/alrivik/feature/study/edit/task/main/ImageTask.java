package com.alrivik.feature.study.edit.task.main;

import androidx.annotation.Nullable;

/**
 * A task factory that also follows which captured picture the user is looking at.
 *
 * @param <T> the result item of the tab
 */
public interface ImageTask<T> extends TaskFactory<T> {
    /** The picture shown now, by its task id. */
    void setCurrentImage(@Nullable String taskId);
}
