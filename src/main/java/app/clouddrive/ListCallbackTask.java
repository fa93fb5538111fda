/*
 * Runnable that passes the owning BackupRecordStore and the captured directory list to
 * BackupRecordStore.notifyCurrentSettingLoaded, with null as the third argument.
 */
package app.clouddrive;

import backupmodel.BackupTask;

import java.util.List;

public final class ListCallbackTask implements Runnable {
    public final BackupRecordStore owner;
    public final List dirs;

    public ListCallbackTask(BackupRecordStore owner, List dirs, BackupTask task) {
        this.owner = owner;
        this.dirs = dirs;
    }

    @Override
    public final void run() {
        BackupRecordStore.notifyCurrentSettingLoaded(owner, dirs, null);
    }
}
