/*
 * A start-only service that enters the foreground with a minimal-importance download notification
 * when it receives the check-alive action, and stops itself on the stop action. onDestroy removes
 * the foreground notification before the superclass runs.
 */
package com.alrivik.services.download.notification

import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.bririlin.browser.R
import com.alrivik.ui.resource.ResourceUtil
import appcontext.AppContextHolder
import app.dalvirex.DownloadNotificationHelper
import app.notification2.NotificationItem
import app.notification3.BaseNotificationBuilder

/**
 * Foreground service that keeps downloads alive.
 */
class DownloadKeepAliveService : Service() {
    /**
     * Binding is not supported, so the service can only be used through start intents.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onDestroy() {
        stopForeground(true)
        super.onDestroy()
    }

    override fun onStartCommand(
        intent: Intent?,
        flags: Int,
        startId: Int
    ): Int {
        val action = intent?.action
        // A null intent means the system restarted the service, and that case is ignored. Intents
        // with neither action also do nothing.
        if (intent == null) return START_NOT_STICKY
        if (ACTION_CHECK_ALIVE == intent.action) {
            val instance = DownloadNotificationHelper.instance
            val item = NotificationItem(
                ResourceUtil.getString(R.string.cd_download_notification_title),
                ""
            )
            item.showLights = false
            item.key = "DOWNLOAD"
            item.priority = R.mipmap.ic_launcher
            item.importance = NotificationManager.IMPORTANCE_MIN

            // The notification is built with the application context rather than the service, and
            // it is posted under a fixed id.
            val notification: Notification = BaseNotificationBuilder(item).build(AppContextHolder.getAppContext())

            startForeground(4628, notification)
        } else if (ACTION_STOP_SELF == intent.action) {
            stopSelf()
        }
        // If the process is killed, the service is not recreated until it is started again.
        return START_NOT_STICKY
    }

    companion object {
        private const val ACTION_CHECK_ALIVE = "ACTION_CHECK_ALIVE"

        private const val ACTION_STOP_SELF = "ACTION_STOP_SELF"
    }
}
