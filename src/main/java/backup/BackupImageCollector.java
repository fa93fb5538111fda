/*
 * Merges the device's current image paths into the task's saved IMAGE backup directories. Only
 * when at least one new path appears does it post a BackupSelectionSaver with the merged set,
 * which saves the set and starts a backup. Saved paths are kept, and none are removed.
 */
package backup;

import com.alrivik.feature.clouddrive.backup.CDBackupDataSource;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import backup.model.CloudConfig;

public final class BackupImageCollector implements Runnable {
    public final CloudConfig backupTask;

    public BackupImageCollector(CloudConfig backupTask) {
        this.backupTask = backupTask;
    }

    @Override
    public final void run() {
        CloudConfig backupTask = this.backupTask;
        // Starting from the saved directories means the merge only ever adds paths, and the set
        // keeps duplicates out.
        Set<String> set = new HashSet<>(backupTask.getBackupDirs("IMAGE"));
        boolean changed = false;

        List<String> imagePaths = CDBackupDataSource.getImagePaths();
        for (String path : imagePaths) {
            if (!set.contains(path)) {
                set.add(path);
                changed = true;
            }
        }

        // If nothing new was found, nothing is saved and no backup is started.
        if(changed) {
            ThreadManager.post(2, new BackupSelectionSaver(backupTask, set));
        }
    }
}
