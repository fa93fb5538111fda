package com.alrivik.feature.study.edit.task.main;

/**
 * Keeps the tasks started for the pictures of a capture session.
 */
public interface TakePicTaskHost {
    /** Cancels and forgets the session's tasks. */
    void clearTasks();

    /** The session is over; its tasks may finish and report. */
    void finishTask();
}
