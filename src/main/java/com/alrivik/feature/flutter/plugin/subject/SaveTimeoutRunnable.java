/*
 * Posted on the main handler by scheduleSave; fails the task with saveTimeout unless the task has
 * already been claimed.
 */
package com.alrivik.feature.flutter.plugin.subject;

public final class SaveTimeoutRunnable implements Runnable {
    public final SubjectExportCallHandler.SaveTask task;

    public SaveTimeoutRunnable(SubjectExportCallHandler.SaveTask saveTask) {
        this.task = saveTask;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.task.fail("saveTimeout", "Subject save did not start in time");
    }
}
