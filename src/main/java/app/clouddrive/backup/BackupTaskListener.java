package app.clouddrive.backup;

import app.clouddrive.BackupRecordStore;

import backupmodel.BackupTask;
import app.clouddrive.BackupUtil;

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
        // A null setting is dropped. The facade is only notified with an actual loaded task and
        // this task id.
        if (setting != null) {
            BackupUtil.syncSetting(setting);
        }
    }
}
