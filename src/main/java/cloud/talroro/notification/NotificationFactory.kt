package cloud.talroro.notification

import android.app.Notification
import android.content.Context
import android.support.v4.media.session.MediaSessionCompat

/**
 * Builds the media notification of the cloud-drive player from its UI state; the media style
 * (Android 13 and later) and the RemoteViews version are the two implementations.
 */
interface NotificationFactory {
    fun buildNotification(
        context: Context,
        state: NotificationUIState,
        mediaSessionToken: MediaSessionCompat.Token,
    ): Notification
}
