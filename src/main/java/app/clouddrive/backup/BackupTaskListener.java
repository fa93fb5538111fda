/*
 * When the store delivers a non-null task, tells BackupFacade the setting changed, passing the
 * database's current config and the task id from construction; a null task is ignored.
 */
package app.clouddrive.backup;

import app.clouddrive.BackupRecordStore;

import backup.BackupDatabase;
import backupmodel.BackupTask;
import cloud.alvania.backup.BackupFacade;

/**
 * Backup task change listener;
 */
public final class BackupTaskListener implements BackupRecordStore.SettingLoadListener {
    public final String taskId;

    public BackupTaskListener(String taskId) {
        this.taskId = taskId;
    }

    @Override
    public void onSettingLoaded(BackupTask setting) {
        if (setting != null) {
            BackupFacade.onBackupSettingChanged(BackupDatabase.getInstance().getConfig(), taskId);
        }
    }
}
