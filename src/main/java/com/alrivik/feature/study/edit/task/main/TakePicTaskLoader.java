package com.alrivik.feature.study.edit.task.main;

import android.util.Pair;

import androidx.annotation.NonNull;

import java.util.List;

import com.alrivik.feature.study.edit.task.PaperNodeTask;

/**
 * Keeps the tasks started for captured pictures that have not been confirmed yet, so the camera
 * can drop the ones whose pictures the user removed.
 *
 * @param <T> the image info a task works on
 */
public interface TakePicTaskLoader<T> {
    /** Each pending picture's info with its task, in capture order; the list may be edited. */
    @NonNull
    List<Pair<T, PaperNodeTask>> getPendingTasks();

    /** The pending pictures' infos; kept in step with {@link #getPendingTasks()}. */
    @NonNull
    List<T> getPendingResults();
}
