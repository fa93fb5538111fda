package com.alrivik.feature.study.edit.result.domain.model;

/**
 * Where a page stands in its task processing: idle (IDEAL), queued and waiting for its task to
 * start, or being processed.
 */
public enum TaskProcessState {
    IDEAL,
    WAIT_TASK_START,
    PROCESSING
}
