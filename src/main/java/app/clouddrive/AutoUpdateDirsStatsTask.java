/*
 * Reports an "auto_update_dirs" stats event that describes how directories are selected for one
 * backup type. The constructor captures the type, both directory lists, two core counts and the
 * owning BackupTask. When run, the task turns them into a string map and passes it to
 * CloudDriveStats.reportEntryEvent.
 */
package app.clouddrive;

import com.alrivik.feature.clouddrive.CloudDriveStats;

import java.util.HashMap;
import java.util.List;

import backupmodel.BackupItem;
import backupmodel.BackupTask;

public final class AutoUpdateDirsStatsTask implements Runnable {
    public final String backupType;
    public final List dirs;
    public final List selectedDirs;
    public final int dirsCoreCount;
    public final int selectedDirsCoreCount;
    public final BackupTask owner;

    public AutoUpdateDirsStatsTask(String backupType, List dirs, List selectedDirs, int dirsCoreCount, int selectedDirsCoreCount, BackupTask owner) {
        this.backupType = backupType;
        this.dirs = dirs;
        this.selectedDirs = selectedDirs;
        this.dirsCoreCount = dirsCoreCount;
        this.selectedDirsCoreCount = selectedDirsCoreCount;
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Every value is sent as a string. The list sizes are read when run executes, not at
        // construction, so later changes to either list show up in the counts.
        HashMap<String, String> map = new HashMap<>();
        String type = backupType;
        map.put("backup_type", type);
        map.put("dirs_count", String.valueOf(dirs.size()));
        map.put("selected_dirs_count", String.valueOf(selectedDirs.size()));
        map.put("dirs_core_count", String.valueOf(dirsCoreCount));
        map.put("selected_dirs_core_count", String.valueOf(selectedDirsCoreCount));
        // "dirs_all_selected" is added only when the owner has an item for this type; otherwise
        // the event is sent without that key.
        BackupItem item = owner.getItem(type);
        if (item != null) {
            map.put("dirs_all_selected", item.getDirsAllSelected());
        }
        CloudDriveStats.reportEntryEvent("auto_update_dirs", null, map);
    }
}
