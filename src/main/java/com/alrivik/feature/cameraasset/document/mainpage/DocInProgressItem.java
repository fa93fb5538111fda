package com.alrivik.feature.cameraasset.document.mainpage;

/**
 * One row of the in-progress document task list, built from a task status by
 * DocInProgressListPresenter.
 */
public class DocInProgressItem {
    public String taskId;
    public String fileName;
    public String message;
    /** The first source URL of the task, used to upload it again; null when it has none. */
    public String sourceUrl;
    public boolean failed;
    public boolean retry;
    /** A retry of this failed task has been sent. */
    public boolean pending;
    /** 0 to 100. */
    public int progress;
}
