package com.alrivik.feature.clouddrive.notification;

/**
 * Takes a backup off the transfer notification when the backup is reset (see
 * {@link BackupNotifier}).
 */
public final class BackupNotification {
    private BackupNotification() {
    }

    public static void cancel(String backupType) {
        if (backupType != null) {
            BackupNotifier.removeTask(backupType);
        }
    }
}
