package com.alrivik.feature.clouddrive;

import java.util.Map;

/** Sends the state of a backup task as the "backup_state" event; the same event as {@link BackupStateEvent}. */
public class ClickThrottle extends BackupStateEvent {

    public ClickThrottle(String backupType, Map<String, String> values) {
        super(backupType, values);
    }
}
