/*
 * Forwards a loaded backup setting to CloudDriveController's backup-id handling, together with the
 * controller given at construction.
 */
package com.alrivik.feature.clouddrive;

import app.clouddrive.BackupRecordStore;

import backupmodel.BackupTask;

public final class ControllerCallback implements BackupRecordStore.SettingLoadListener {
    public final CloudDriveController controller;

    public ControllerCallback(CloudDriveController controller) {
        this.controller = controller;
    }

    @Override
    public final void onSettingLoaded(BackupTask backupTask) {
        CloudDriveController.Companion.handleBackupIdInfo(controller, backupTask);
    }
}
