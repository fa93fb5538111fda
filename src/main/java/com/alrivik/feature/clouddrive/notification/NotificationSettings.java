package com.alrivik.feature.clouddrive.notification;

import android.app.NotificationManager;
import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import appcontext.AppContextHolder;

import com.uc.sdk.cms.CMSService;

/**
 * Whether the cloud drive may post notifications, whether the backup guide notification is
 * switched on, and the removal of all cloud drive notifications (when every task stops).
 */
public final class NotificationSettings {

    /** The ids the cloud drive posts its notifications under. */
    static final int NOTIFICATION_ID_TRANSFER = 60000;
    static final int NOTIFICATION_ID_TRANSFER_FOREGROUND = 60001;
    static final int NOTIFICATION_ID_UPLOAD_DAMAGE = 60002;
    static final int NOTIFICATION_ID_BACKUP = 62000;
    static final int NOTIFICATION_ID_BACKUP_FOREGROUND = 62001;

    private static final String BACKUP_NOTIFY_ENABLE_KEY = "backup_notification_enable";

    private NotificationSettings() {
    }

    /** Whether the user lets the app post notifications. */
    public static boolean isNotificationEnabled() {
        Context context = AppContextHolder.getContext();
        return context != null && NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static boolean isEnabled() {
        return isNotificationEnabled();
    }

    /** Whether the backup notification is switched on (CMS, on by default) and may be posted. */
    public static boolean isBackupNotificationEnabled() {
        return "1".equals(CMSService.getInstance().getParamConfig(BACKUP_NOTIFY_ENABLE_KEY, "1")) && isNotificationEnabled();
    }

    /** Removes every notification the cloud drive has posted. */
    public static void cancelAll() {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        int[] ids = {NOTIFICATION_ID_TRANSFER, NOTIFICATION_ID_TRANSFER_FOREGROUND, NOTIFICATION_ID_UPLOAD_DAMAGE,
                NOTIFICATION_ID_BACKUP, NOTIFICATION_ID_BACKUP_FOREGROUND};
        for (int id : ids) {
            try {
                manager.cancel(id);
            } catch (Exception ignored) {
            }
        }
    }
}
