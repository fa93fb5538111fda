package com.norveza.android.reader;

/**
 * The state of the task that caches the rest of a web novel's chapters while it is read: not
 * running, running, or paused (it goes on where it stopped when resumed).
 */
public enum MelroLorRemainTaskState {
    IDLE,
    RUNNING,
    PAUSED
}
