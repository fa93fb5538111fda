/*
 * Replaces the owner's "IMAGE" directories with the given set. It then saves the current setting
 * asynchronously, starts a backup with true, and syncs the setting through BackupUtil, in that
 * order.
 */
package app.clouddrive;

import backupmodel.BackupTask;

import java.util.ArrayList;
import java.util.Set;

import cloud.alvania.backup.BackupFacade;

public final class CloudBackupSaveTask implements Runnable {
    public final BackupTask owner;
    public final Set dirSet;

    public CloudBackupSaveTask(BackupTask owner, Set set) {
        this.owner = owner;
        this.dirSet = set;
    }

    @Override
    public final void run() {
        // The set is copied into a new list, so the directory order follows the set's iteration
        // order.
        ArrayList list = new ArrayList<>(dirSet);
        owner.setDirs("IMAGE", list);
        BackupRecordStore.InstanceHolder.getInstance().saveCurrentSettingAsync(owner);
        BackupFacade.startBackup(true);
        BackupUtil.syncSetting(owner);
    }
}
