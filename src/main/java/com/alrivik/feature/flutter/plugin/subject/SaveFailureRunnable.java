package com.alrivik.feature.flutter.plugin.subject;

/**
 * Posted from SaveTask.run when saving throws, and reports saveFailed through finishSave on the
 * main thread.
 */
public final class SaveFailureRunnable implements Runnable {
    public final SubjectExportCallHandler.SaveTask task;

    // The flag is not used; the save is always finished as failed.
    public SaveFailureRunnable(SubjectExportCallHandler.SaveTask saveTask, boolean saved) {
        this.task = saveTask;
    }

    @Override // java.lang.Runnable
    public final void run() {
        SubjectExportCallHandler.SaveTask.finishSave(this.task, false);
    }
}
