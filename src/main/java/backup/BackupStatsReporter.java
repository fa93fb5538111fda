/*
 * Reports directory-update statistics for one backup type. It includes the sizes of the full and
 * selected directory lists, the two core counts passed in and, when the task has item info for
 * that type, its all-selected value. Every value is sent as a string under the auto_update_dirs
 * event.
 */
package backup;

import com.alrivik.feature.clouddrive.CloudDriveStats;

import java.util.HashMap;
import java.util.List;

import backup.model.BackupItemInfo;
import backup.model.CloudConfig;

public final class BackupStatsReporter implements Runnable {
    public final CloudConfig backupTask;
    /**
     * Raw lists, of which only the sizes are read.
     */
    public final List dirs;
    public final List selectedDirs;
    public final int dirsCoreCount;
    public final int selectedDirsCoreCount;
    public final String backupType;

    public BackupStatsReporter(String backupType, List dirs, List selectedDirs, int dirsCoreCount, int selectedDirsCoreCount, CloudConfig backupTask) {
        this.backupType = backupType;
        this.dirs = dirs;
        this.selectedDirs = selectedDirs;
        this.dirsCoreCount = dirsCoreCount;
        this.selectedDirsCoreCount = selectedDirsCoreCount;
        this.backupTask = backupTask;
    }

    @Override
    public final void run() {
        HashMap<String, String> map = new HashMap<>();
        map.put("backup_type", backupType);
        map.put("dirs_count", String.valueOf(dirs.size()));
        map.put("selected_dirs_count", String.valueOf(selectedDirs.size()));
        map.put("dirs_core_count", String.valueOf(dirsCoreCount));
        map.put("selected_dirs_core_count", String.valueOf(selectedDirsCoreCount));

        BackupItemInfo backupItemInfo = backupTask.getBackupItemInfo(backupType);
        // Without item info for the type, dirs_all_selected is left out of the report.
        if(backupItemInfo != null) {
            map.put("dirs_all_selected", backupItemInfo.getAllSelected());
        }

        CloudDriveStats.report("auto_update_dirs", null, map);
    }
}
