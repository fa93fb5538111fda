package sync;

/**
 * How a page's main request is run: synchronously (SYNC), or queued with the page's other work
 * (ASYNC).
 */
public enum SyncMode {
    SYNC,
    ASYNC
}
