package com.alrivik.feature.study.edit.task.main;

/**
 * A paper edit task over pages of type T whose editor can be paused (its work stopped, the pages
 * kept by the task) and released (dropped, to be built again on next use).
 */
public interface BackupSubCardListener<T> {
    void release();

    void pause();
}
