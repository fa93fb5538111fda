/*
 * Runnable that starts a backup through BackupFacade, passing true and the TRIGGER_ALIVE trigger.
 */
package com.alrivik.feature.clouddrive.notification;

import cloud.alvania.backup.BackupFacade;

public final class NotificationRefreshTask implements Runnable {
    @Override
    public final void run() {
        BackupFacade.startBackupFrom(true, BackupFacade.TRIGGER_ALIVE);
    }
}
