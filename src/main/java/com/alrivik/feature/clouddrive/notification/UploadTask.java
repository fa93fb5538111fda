/*
 * Per-upload entry in UploadNotificationManager's map; its state and optional display info are
 * package-private and reassigned in place.
 */
package com.alrivik.feature.clouddrive.notification;

import com.alrivik.feature.clouddrive.backup.model.Task;

public class UploadTask {
    Task.State state;
    UploadDownloadDisplayInfo displayInfo;

    UploadTask(Task.State state) {
        this.state = state;
    }

    UploadTask(Task.State state, UploadDownloadDisplayInfo displayInfo) {
        this.state = state;
        this.displayInfo = displayInfo;
    }
}
