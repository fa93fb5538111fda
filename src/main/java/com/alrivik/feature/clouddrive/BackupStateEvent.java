package com.alrivik.feature.clouddrive;

import java.util.HashMap;
import java.util.Map;

/** Sends the state of a backup task (counts, sizes, state code) as the "backup_state" event, off the caller's thread. */
public class BackupStateEvent implements Runnable {

    public static final String EVENT = "backup_state";

    private final String backupType;
    private final Map<String, String> props;

    public BackupStateEvent(String backupType, Map<String, String> props) {
        this.backupType = backupType;
        this.props = props;
    }

    @Override
    public void run() {
        HashMap<String, String> map = new HashMap<>();
        if (props != null) {
            map.putAll(props);
        }
        if (!map.containsKey("backup_type") && backupType != null) {
            map.put("backup_type", backupType);
        }
        CloudDriveStats.reportEntryEvent(EVENT, null, map);
    }
}
