/*
 * Wraps a CloudDriveUploadActionButton so its static updateButton call can be posted as a
 * Runnable.
 */
package app.clouddrive.upload3;

import com.alrivik.feature.clouddrive.upload.CloudDriveUploadActionButton;

public final class ActionButtonUpdateTask implements Runnable {
    public final CloudDriveUploadActionButton actionButton;

    public ActionButtonUpdateTask(CloudDriveUploadActionButton actionButton) {
        this.actionButton = actionButton;
    }

    @Override
    public final void run() {
        CloudDriveUploadActionButton btn = actionButton;
        // Exceptions are swallowed, so a failed update never reaches the thread running this task.
        try {
            CloudDriveUploadActionButton.updateButton(btn);
        } catch (Exception ignored) {}
    }
}
