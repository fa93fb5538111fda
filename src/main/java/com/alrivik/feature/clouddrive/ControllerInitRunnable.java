/*
 * Runnable that triggers an immediate backup-status sync on CloudDriveController.
 */
package com.alrivik.feature.clouddrive;

public final class ControllerInitRunnable implements Runnable {
    @Override
    public final void run() {
        CloudDriveController.syncBackupStatusNow();
    }
}
