/*
 * Merges the image directories from CDBackupDataSource into the owner's "IMAGE" directories. Only
 * when this adds at least one new entry does it post a CloudBackupSaveTask with the union to
 * ThreadManager queue 2.
 */
package app.clouddrive;

import backupmodel.BackupTask;
import com.alrivik.feature.clouddrive.backup.CDBackupDataSource;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public final class CloudBackupDirsMerger implements Runnable {
    public final BackupTask owner;

    public CloudBackupDirsMerger(BackupTask owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        BackupTask task = owner;
        Set<String> merged = new HashSet<>(task.getDirs("IMAGE"));
        boolean hasNewDirs = false;
        for (String dir : (ArrayList<String>) CDBackupDataSource.getImageDirs()) {
            // hasNewDirs becomes true only for a directory not seen before. For example, existing
            // {A, B} with source [B, C] gives {A, B, C} and a save, while source [A] posts
            // nothing.
            if (merged.contains(dir)) continue;
            merged.add(dir);
            hasNewDirs = true;
        }
        if (hasNewDirs) {
            ThreadManager.post(2, new CloudBackupSaveTask(task, merged));
        }
    }
}
