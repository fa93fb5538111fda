/*
 * Carries a conversion's fixed id, params and state, plus a status and progress that change while
 * it runs. Both are volatile, so a value set on one thread is seen by a poller on another thread.
 */
package com.alrivik.feature.cameraasset.docconversion;

/**
 * One document conversion: its id, what it converts (files and request extras) and to what, and
 * how far it got.
 */
public class DocConversionTask {
    /**
     * A new task starts as STATE_WAITING; the presenter stops polling once the status is
     * STATE_SUCCESS or STATE_FAILED.
     */
    public static final int STATE_WAITING = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_SUCCESS = 2;
    public static final int STATE_FAILED = 3;

    private final String taskId;
    private final DocConversionParams params;
    private final DocConversionState state;
    private volatile int status = STATE_WAITING;
    private volatile int progress;

    public DocConversionTask(String taskId, DocConversionParams params, DocConversionState state) {
        this.taskId = taskId;
        this.params = params;
        this.state = state;
    }

    public String getTaskId() {
        return taskId;
    }

    public DocConversionParams getParams() {
        return params;
    }

    public DocConversionState getState() {
        return state;
    }

    public int getStatus() {
        return status;
    }

    /**
     * No range check: any int is stored as the status.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /** 0..100. */
    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // Clamps into 0..100: 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
    }
}
