/*
 * Builds the playback notification with the platform media style, tied to the given media session
 * token. buildNotification fills a NotificationCompat builder with the title, cover and a launcher
 * intent. It then adds five transport actions in a fixed order (seek back, previous, play/pause,
 * next, seek forward), each one a PendingIntent from createServiceIntent that sends its action
 * string to CDMediaService. Previous and next get a disabled icon and an inert intent when the
 * player state has none. The compact view then chooses its buttons by their index in that order.
 */
package cloud.talroro.notification

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.support.v4.media.session.MediaSessionCompat
import androidx.core.app.NotificationCompat
import appcontext.AppContextHolder
import com.bririlin.browser.R
import com.alrivik.BrowserActivity
import com.alrivik.feature.player.notification.CDMediaService
import com.alrivik.feature.player.notification.api.PlayingStatus
import androidx.media.app.NotificationCompat.MediaStyle

/**
 * 标准媒体风格通知。
 */
object MediaStyleNotificationBuilder : NotificationFactory {

    override fun buildNotification(
        context: Context,
        state: NotificationUIState,
        mediaSessionToken: MediaSessionCompat.Token,
    ): Notification {
        val playerState = state.playerNotificationState
        val cloudContext = context

        // Uses the same channel id and group key as RemoteViewsNotificationBuilder, so both styles
        // share the same channel settings.
        val builder = NotificationCompat.Builder(cloudContext, "cd_media_player_channel_v2")
            .setSmallIcon(R.drawable.clouddrive_player_notification_icon)
            .setLargeIcon(playerState.cover)
            .setContentTitle(playerState.title)
            .setContentText("示例-网盘播放")

        val appContext = AppContextHolder.getAppContext()
        // CLEAR_TOP with SINGLE_TOP hands the intent to an existing BrowserActivity instead of
        // stacking a new one, and NEW_TASK is needed because the launch comes from outside an
        // activity. The boolean extra marks launches that come from this notification.
        val intent = Intent(appContext, BrowserActivity::class.java).apply {
            action = Intent.ACTION_MAIN
            addCategory(Intent.CATEGORY_LAUNCHER)
            flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or
                    Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_CLEAR_TOP
            putExtra("from_clouddrive_player_notification", true)
        }
        val contentIntent = PendingIntent.getActivity(
            appContext,
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )

        // The silent, soundless, zero-vibration and no-light settings, together with
        // only-alert-once, keep each re-post with a new player state from alerting. Ongoing and no
        // auto-cancel keep a tap from clearing the notification.
        builder.setContentIntent(contentIntent)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setOnlyAlertOnce(true)
            .setSilent(true)
            .setAutoCancel(false)
            .setOngoing(true)
            .setSound(null)
            .setVibrate(longArrayOf(0L))
            .setLights(0, 0, 0)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setCategory(NotificationCompat.CATEGORY_TRANSPORT)
            .setGroup("cd_media_player_notification")
            .addAction(
                R.drawable.cd_media_style_seek_prev,
                "快退",
                createServiceIntent(context, "com.alrivik.clouddrive.ACTION_SEEK_BACKWARD"),
            )
            .addAction(
                if (playerState.hasPrevious) R.drawable.cd_media_style_prev else R.drawable.cd_media_style_prev_disabled,
                "上一集",
                // 不可用时使用一个不指向任何组件的占位 PendingIntent
                if (playerState.hasPrevious) createServiceIntent(context, "com.alrivik.clouddrive.ACTION_PLAY_PREV") else PendingIntent.getService(
                    context,
                    1000001,
                    Intent(),
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
                ),
            )
            .addAction(
                if (playerState.playingStatus == PlayingStatus.Playing) R.drawable.cd_media_style_pause else R.drawable.cd_media_style_play,
                if (playerState.playingStatus == PlayingStatus.Playing) "暂停" else "播放",
                createServiceIntent(context, "com.alrivik.clouddrive.ACTION_PLAY_PAUSE"),
            )
            .addAction(
                if (playerState.hasNext) R.drawable.cd_media_style_next else R.drawable.cd_media_style_next_disabled,
                "下一集",
                if (playerState.hasNext) createServiceIntent(context, "com.alrivik.clouddrive.ACTION_PLAY_NEXT") else PendingIntent.getService(
                    context,
                    1000001,
                    Intent(),
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
                ),
            )
            .addAction(
                R.drawable.cd_media_style_seek_next,
                "快进",
                createServiceIntent(context, "com.alrivik.clouddrive.ACTION_SEEK_FORWARD"),
            )

        // also, not apply: MediaStyle has its own apply(NotificationBuilderWithBuilderAccessor) member.
        val style = MediaStyle().also {
            it.setMediaSession(mediaSessionToken)
            // The indices follow the addAction order (0 seek back, 1 previous, 2 play/pause, 3
            // next, 4 seek forward), so the collapsed view shows previous, play/pause and next.
            it.setShowActionsInCompactView(1, 2, 3)
        }

        builder.setStyle(style)
        return builder.build()
    }


    /**
     * The action's hash code is the request code, so each action keeps its own PendingIntent.
     * FLAG_UPDATE_CURRENT reuses a matching one on later builds, and FLAG_IMMUTABLE stops the
     * sender from changing the intent.
     */
    private fun createServiceIntent(context: Context, action: String): PendingIntent {
        val intent = Intent(context, CDMediaService::class.java).apply {
            setAction(action)
        }
        return PendingIntent.getService(
            context,
            action.hashCode(),
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
    }
}
