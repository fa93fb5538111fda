/*
 * Reports a cold-start timing event for the backup task once the record store has loaded it,
 * tagged with the startFrom value given at construction.
 */
package app.clouddrive.backup;

import android.os.SystemClock;

import app.clouddrive.BackupRecordStore;

import backupmodel.BackupTask;

import com.alrivik.config.RuntimeSettings;
import com.alrivik.feature.clouddrive.CloudDriveStats;

import java.util.HashMap;

/**
 * Cold start performance check listener
 */
public final class BackupColdStartListener implements BackupRecordStore.SettingLoadListener {

    public final String startFrom;

    public BackupColdStartListener(String startFrom) {
        this.startFrom = startFrom;
    }

    @Override
    public void onSettingLoaded(BackupTask setting) {
        // Only a valid task that is also enabled is reported; any other task is dropped silently.
        if (BackupUtils.isTaskValid(setting)) {
            if (setting.isEnabled()) {
                String backupId = setting.getBackupId();
                HashMap<String, String> stats = new HashMap<>();
                stats.put("backup_id", backupId);
                stats.put("start_from", startFrom);
                // Gap between RuntimeSettings.sApplicationEndTimeStamp and now on the
                // elapsedRealtime clock, e.g. 5200 minus 3000 is sent as "2200".
                long costTime = SystemClock.elapsedRealtime() - RuntimeSettings.sApplicationEndTimeStamp;
                stats.put("start_cost", String.valueOf(costTime));
                stats.put("ev_ac", "clouddrive_backup_perf");
                CloudDriveStats.reportEntryEvent("backup_cold_start", null, stats);
            }
        }
    }
}
