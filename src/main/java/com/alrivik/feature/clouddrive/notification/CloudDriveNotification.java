package com.alrivik.feature.clouddrive.notification;

/**
 * Removes a backup from the transfer notification (see {@link BackupNotifier}).
 */
public final class CloudDriveNotification {
    private CloudDriveNotification() {
    }

    public static void dismiss(String backupType) {
        if (backupType != null) {
            BackupNotifier.removeTask(backupType);
        }
    }
}
