package com.uc.application.novel.webnovel.cache;

/** The state of the task that caches the rest of a web novel. */
public enum CacheRemainTaskCode {
    IDLE,
    RUNNING,
    SUCCESS,
    FAIL,
    /** The reader was left while the task ran. */
    EXIT_READER
}
