/*
 * Counts running tasks, raising the count on each start and lowering it on each finish, and posts
 * every new value through LiveData for a debug overlay to watch.
 */
package com.alrivik.feature.study.edit.task;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Development builds only: counts the running tasks of a manager, for a debug overlay to watch.
 */
public class TaskDebugObserver implements PaperTaskManager.TaskCallback {
    private final AtomicInteger running = new AtomicInteger();
    private final MutableLiveData<Integer> runningLive = new MutableLiveData<>(0);

    @NonNull
    public LiveData<Integer> getRunningCount() {
        return runningLive;
    }

    @Override
    public void onTaskStart(@NonNull PaperNodeTask task) {
        runningLive.postValue(running.incrementAndGet());
    }

    @Override
    public void onTaskFinish(@NonNull PaperNodeTask task, int state) {
        // The posted value is clamped at zero, so a finish without a matching start shows 0,
        // though the counter itself can go below zero.
        runningLive.postValue(Math.max(0, running.decrementAndGet()));
    }
}
