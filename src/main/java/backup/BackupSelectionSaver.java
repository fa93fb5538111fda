/*
 * Saves a chosen set of image directories as the task's IMAGE backup dirs. It then applies the
 * task, starts a backup and reports it, in that order.
 */
package backup;

import java.util.ArrayList;
import java.util.Set;

import backup.model.CloudConfig;
import backupservice.BackupLauncher;

public final class BackupSelectionSaver implements Runnable {
    public final CloudConfig backupTask;
    public final Set<String> selectedImages;

    public BackupSelectionSaver(CloudConfig backupTask, Set<String> selectedImages) {
        this.backupTask = backupTask;
        this.selectedImages = selectedImages;
    }

    @Override
    public final void run() {
        // Copied into a list in the set's iteration order, which is unspecified when the set is a
        // HashSet.
        ArrayList<String> imageList = new ArrayList<>(selectedImages);
        CloudConfig backupTask = this.backupTask;
        backupTask.saveBackupDirs("IMAGE", imageList);
        ActivityItemCreator.Holder.instance().apply(backupTask);
        BackupLauncher.startBackup(true);
        BookStatParams.reportBackup(backupTask);
    }
}
