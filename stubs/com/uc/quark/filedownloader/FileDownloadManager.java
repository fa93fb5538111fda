/*
 * Stand-in for the download engine (com.uc.quark.filedownloader), which no public registry serves.
 * Keeps the download service in the foreground while downloads run. The engine's service is not
 * part of this build, so the notification is shown directly and removed again.
 */
package com.uc.quark.filedownloader;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import app.context.ApplicationContextHolder;

public final class FileDownloadManager {
    private static final FileDownloadManager INSTANCE = new FileDownloadManager();

    private volatile int foregroundId;

    private FileDownloadManager() {
    }

    public static FileDownloadManager getInstance() {
        return INSTANCE;
    }

    public void startForeground(int id, Notification notification) {
        Context context = ApplicationContextHolder.getInstance().getContext();
        if (context == null || notification == null) {
            return;
        }
        try {
            NotificationManagerCompat.from(context).notify(id, notification);
            foregroundId = id;
        } catch (SecurityException ignored) {
            // notifications are not allowed
        }
    }

    public void stopForeground(boolean removeNotification) {
        int id = foregroundId;
        foregroundId = 0;
        Context context = ApplicationContextHolder.getInstance().getContext();
        if (removeNotification && id != 0 && context != null) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                nm.cancel(id);
            }
        }
    }
}
