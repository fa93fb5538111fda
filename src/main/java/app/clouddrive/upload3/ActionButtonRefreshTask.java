/*
 * Wraps a CloudDriveUploadActionButton so its static refreshButton call can be posted as a
 * Runnable.
 */
package app.clouddrive.upload3;

import com.alrivik.feature.clouddrive.upload.CloudDriveUploadActionButton;

public final class ActionButtonRefreshTask implements Runnable {
    public final CloudDriveUploadActionButton actionButton;

    public ActionButtonRefreshTask(CloudDriveUploadActionButton actionButton) {
        this.actionButton = actionButton;
    }

    @Override
    public final void run() {
        CloudDriveUploadActionButton btn = actionButton;
        // Exceptions are swallowed, so a failed refresh never reaches the thread running this
        // task.
        try {
            CloudDriveUploadActionButton.refreshButton(btn);
        } catch (Exception ignored) {}
    }
}
