package com.alrivik.feature.player.notification

import android.app.Service
import android.content.Intent
import android.content.res.Configuration
import android.os.IBinder
import android.support.v4.media.session.MediaSessionCompat
import cloud.talroro.notification.NotificationFactory
import cloud.talroro.notification.NotificationUIState
import com.alrivik.feature.player.notification.impl.MediaNotificationManager
import com.alrivik.feature.player.notification.ui.ThemeMode
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * The foreground service behind the cloud-drive player's media notification, started and stopped
 * by MediaNotificationManager. It shows the notification of the playing video's state (the
 * manager's PlayerSession) and turns the notification buttons (the service intents the builders
 * create) into calls on the manager's PlayerController.
 */
class CDMediaService : Service() {

    private val scope = MainScope()
    private var collectJob: Job? = null
    private var mediaSession: MediaSessionCompat? = null

    /** Media style on Android 13 and later, RemoteViews below (NotificationStyleProvider). */
    private val notificationFactory: NotificationFactory by lazy {
        NotificationStyleProvider().invoke() as NotificationFactory
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        mediaSession = MediaSessionCompat(this, TAG)
        observeSession()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A (re)start with no session collected yet picks up the manager's current session.
        if (collectJob == null) {
            observeSession()
        }
        val controller = MediaNotificationManager.getPlayerController()
        when (intent?.action) {
            ACTION_PLAY_PREV -> controller?.playPrevious()
            ACTION_PLAY_PAUSE -> controller?.togglePlayPause()
            ACTION_PLAY_NEXT -> controller?.playNext()
            ACTION_SEEK_BACKWARD -> controller?.seekBackward(SEEK_INTERVAL_SEC)
            ACTION_SEEK_FORWARD -> controller?.seekForward(SEEK_INTERVAL_SEC)
        }
        return START_NOT_STICKY
    }

    private fun observeSession() {
        val session = MediaNotificationManager.getPlayerSession() ?: return
        collectJob = scope.launch {
            session.stateFlow.collect { state ->
                updateNotification(NotificationUIState(state, currentThemeMode()))
            }
        }
    }

    private fun currentThemeMode(): ThemeMode {
        val night = (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        return if (night) ThemeMode.NIGHT else ThemeMode.DAY
    }

    private fun updateNotification(state: NotificationUIState) {
        val session = mediaSession ?: return
        startForeground(NOTIFICATION_ID, notificationFactory.buildNotification(this, state, session.sessionToken))
    }

    override fun onDestroy() {
        scope.cancel()
        collectJob = null
        stopForeground(STOP_FOREGROUND_REMOVE)
        mediaSession?.release()
        mediaSession = null
        super.onDestroy()
    }

    companion object {
        private const val TAG = "CDMediaService"
        private const val NOTIFICATION_ID = 66000
        /** Seconds a seek button moves, as in ServicePlayerAdapter's example (30000 + 10 s). */
        private const val SEEK_INTERVAL_SEC = 10

        const val ACTION_PLAY_PREV = "com.alrivik.clouddrive.ACTION_PLAY_PREV"
        const val ACTION_PLAY_PAUSE = "com.alrivik.clouddrive.ACTION_PLAY_PAUSE"
        const val ACTION_PLAY_NEXT = "com.alrivik.clouddrive.ACTION_PLAY_NEXT"
        const val ACTION_SEEK_BACKWARD = "com.alrivik.clouddrive.ACTION_SEEK_BACKWARD"
        const val ACTION_SEEK_FORWARD = "com.alrivik.clouddrive.ACTION_SEEK_FORWARD"

        /** Shows [state] in the service's notification (CDMediaServiceAction's delayed update). */
        @JvmStatic
        fun updateNotification(service: CDMediaService, state: NotificationUIState) {
            service.updateNotification(state)
        }
    }
}
