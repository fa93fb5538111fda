/*
 * Runnable wrapper that lets UploadSpeedReporter.scheduleReport be posted or executed as a task;
 * it holds no state.
 */
package app.clouddrive.upload3;

import com.alrivik.feature.clouddrive.upload.UploadSpeedReporter;

/** Runs UploadSpeedReporter.scheduleReport(). */
public final class DeferredUploadRunnable implements Runnable {
    @Override
    public final void run() {
        UploadSpeedReporter.scheduleReport();
    }
}
