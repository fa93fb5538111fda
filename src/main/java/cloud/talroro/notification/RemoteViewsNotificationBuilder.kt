/*
 * Builds the playback notification from custom layouts instead of the media style.
 * buildNotification renders a collapsed view and an expanded view from the NotificationUIState. It
 * fills a NotificationConfig with the channel, icon, group and a launcher intent, and hands both
 * views to NotificationBuilderCompat, which builds on the application context. Each view picks
 * drawables and text colours by ThemeMode, dims previous and next through applyAlpha when the
 * player state lacks them, and wires its buttons to CDMediaService through createServiceIntent.
 * The expanded view adds seek buttons, a subtitle, time labels and one of two progress bars chosen
 * by theme.
 */
package cloud.talroro.notification

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.support.v4.media.session.MediaSessionCompat
import android.view.View
import android.widget.RemoteViews
import appcontext.AppContextHolder
import com.bririlin.browser.R
import com.alrivik.BrowserActivity
import com.alrivik.feature.player.notification.CDMediaService
import com.alrivik.feature.player.notification.api.PlayingStatus
import com.alrivik.feature.player.notification.ui.ThemeMode
import vu2.NotificationBuilder as NotificationBuilderCompat
import uu2.NotificationConfig
import player.cms.TimeFormatter

/**
 * RemoteViews 版本的自定义媒体通知。
 */
object RemoteViewsNotificationBuilder : NotificationFactory {

    override fun buildNotification(
        context: Context,
        state: NotificationUIState,
        mediaSessionToken: MediaSessionCompat.Token,
    ): Notification {
        // The application context is used only for the final build. The views and service intents
        // use the context that was passed in.
        val baseContext = context.applicationContext

        val smallViews = createSmallNotificationView(context, state)
        val largeViews = createLargeNotificationView(context, state)
        return NotificationBuilderCompat(
            NotificationConfig("", "").apply {
                autoCancel = false
                iconRes = R.drawable.clouddrive_player_notification_icon
                channelId = "cd_media_player_channel_v2"
                val appContext = AppContextHolder.getAppContext()
                // This is the same launcher intent, request code 0 and flags as in the media-style
                // builder, so both builders resolve to one content PendingIntent.
                contentIntent = PendingIntent.getActivity(
                    appContext,
                    0,
                    Intent(appContext, BrowserActivity::class.java).apply {
                        action = Intent.ACTION_MAIN
                        addCategory(Intent.CATEGORY_LAUNCHER)
                        flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or
                                Intent.FLAG_ACTIVITY_NEW_TASK or
                                Intent.FLAG_ACTIVITY_CLEAR_TOP
                        putExtra("from_clouddrive_player_notification", true)
                    },
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
                )
                priority = 0
                backGround = false
                isThirdStyle = false
                isFourthStyle = false
                groupKey = "cd_media_player_notification"
            }
        ).apply {
            // contentView takes the collapsed layout and bigContentView the expanded one, both set
            // before build.
            contentView = smallViews
            bigContentView = largeViews
        }.build(baseContext)
    }

    /**
     * This matches MediaStyleNotificationBuilder.createServiceIntent. An action string gives the
     * same request code (its hash) and the same service intent in both builders, so switching
     * styles sends identical commands.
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

    private fun createSmallNotificationView(context: Context, state: NotificationUIState): RemoteViews {
        val packageName = AppContextHolder.getPackageName()
        return RemoteViews(
            packageName,
            R.layout.clouddrive_player_notification,
        ).apply {
            // RemoteViews calls the TextView's setMaxLines by name, so the collapsed title can
            // wrap to two lines.
            setInt(R.id.title, "setMaxLines", 2)

            val playerNotificationState = state.playerNotificationState
            val themeMode = state.themeMode

            setTextViewText(R.id.title, playerNotificationState.title)
            // Without a cover bitmap, the bundled cover drawable fills the slot.
            if (playerNotificationState.cover != null) {
                setImageViewBitmap(R.id.notification_cover, playerNotificationState.cover)
            } else {
                setImageViewResource(
                    R.id.notification_cover,
                    R.drawable.clouddrive_player_notification_cover,
                )
            }

            // Only Playing shows the pause icon, and Paused and Loading both show play. The inner
            // when over themeMode is an argument expression, so it must cover DAY and NIGHT; a new
            // theme value needs a branch here.
            when (playerNotificationState.playingStatus) {
                PlayingStatus.Playing -> setImageViewResource(
                    R.id.play_state,
                    when (themeMode) {
                        ThemeMode.DAY -> R.drawable.clouddrive_player_notify_pause_dark
                        ThemeMode.NIGHT -> R.drawable.clouddrive_player_notify_pause_light
                    },
                )

                PlayingStatus.Paused, PlayingStatus.Loading -> setImageViewResource(
                    R.id.play_state,
                    when (themeMode) {
                        ThemeMode.DAY -> R.drawable.clouddrive_player_notify_play_dark
                        ThemeMode.NIGHT -> R.drawable.clouddrive_player_notify_play_light
                    },
                )
            }

            // Availability changes only the icon alpha: 1f draws it fully and 0.4f dims it. The
            // click intent set at the end is attached either way.
            if (playerNotificationState.hasPrevious) {
                applyAlpha(this, R.id.previous, 1f)
            } else {
                applyAlpha(this, R.id.previous, .4f)
            }

            if (playerNotificationState.hasNext) {
                applyAlpha(this, R.id.next, 1f)
            } else {
                applyAlpha(this, R.id.next, .4f)
            }

            // DAY picks the *_dark drawables and a near-opaque black title, while NIGHT picks the
            // *_light drawables and a near-opaque white title. The colours are #AARRGGBB with
            // alpha E6, which is 230 of 255.
            when (themeMode) {
                ThemeMode.DAY -> {
                    setImageViewResource(R.id.previous, R.drawable.clouddrive_player_notify_prev_dark)
                    setImageViewResource(R.id.next, R.drawable.clouddrive_player_notify_next_dark)
                    setTextColor(R.id.title, Color.parseColor("#E6000000"))
                }

                ThemeMode.NIGHT -> {
                    setImageViewResource(R.id.previous, R.drawable.clouddrive_player_notify_prev_light)
                    setImageViewResource(R.id.next, R.drawable.clouddrive_player_notify_next_light)
                    setTextColor(R.id.title, Color.parseColor("#E6FFFFFF"))
                }
            }

            // These use the same action strings as the media-style actions, so CDMediaService
            // receives the same commands from either notification.
            setOnClickPendingIntent(R.id.previous, createServiceIntent(context, "com.alrivik.clouddrive.ACTION_PLAY_PREV"))
            setOnClickPendingIntent(R.id.play_state, createServiceIntent(context, "com.alrivik.clouddrive.ACTION_PLAY_PAUSE"))
            setOnClickPendingIntent(R.id.next, createServiceIntent(context, "com.alrivik.clouddrive.ACTION_PLAY_NEXT"))
        }
    }

    private fun createLargeNotificationView(context: Context, state: NotificationUIState): RemoteViews {
        val packageName = AppContextHolder.getPackageName()
        val playerNotificationState = state.playerNotificationState
        val themeMode = state.themeMode
        return RemoteViews(
            packageName,
            R.layout.clouddrive_player_notification_expand,
        ).apply {
            setTextViewText(R.id.title, playerNotificationState.title)
            setTextViewText(R.id.subtitle, "示例-网盘播放")

            // The corner icon is shown only over a real cover bitmap. It is set to GONE when the
            // placeholder is used.
            if (playerNotificationState.cover != null) {
                setImageViewBitmap(R.id.notification_cover, playerNotificationState.cover)
                setViewVisibility(R.id.corner_icon, View.VISIBLE)
            } else {
                setImageViewResource(R.id.notification_cover, R.drawable.clouddrive_player_notification_cover)
                setViewVisibility(R.id.corner_icon, View.GONE)
            }

            when (playerNotificationState.playingStatus) {
                PlayingStatus.Playing -> setImageViewResource(
                    R.id.play_state,
                    when (themeMode) {
                        ThemeMode.DAY -> R.drawable.expand_cd_notify_pause
                        ThemeMode.NIGHT -> R.drawable.expand_cd_notify_pause_light
                    },
                )

                PlayingStatus.Paused, PlayingStatus.Loading -> setImageViewResource(
                    R.id.play_state,
                    when (themeMode) {
                        ThemeMode.DAY -> R.drawable.expand_cd_notify_play
                        ThemeMode.NIGHT -> R.drawable.expand_cd_notify_play_light
                    },
                )
            }

            if (playerNotificationState.hasPrevious) {
                applyAlpha(this, R.id.previous, 1.0f)
            } else {
                applyAlpha(this, R.id.previous, 0.4f)
            }

            if (playerNotificationState.hasNext) {
                applyAlpha(this, R.id.next, 1.0f)
            } else {
                applyAlpha(this, R.id.next, 0.4f)
            }

            // Comparing against 3,600,000 treats the values as milliseconds. A duration of
            // 5,400,000 sets hours to true and 1,800,000 sets it to false, and formatPosition
            // receives that flag together with the position.
            val durationTime = TimeFormatter.formatDuration(playerNotificationState.duration)
            val millisecondsPerHour = 3_600_000
            val hours = playerNotificationState.duration >= millisecondsPerHour
            val progressTime = TimeFormatter.formatPosition(playerNotificationState.progress, hours)
            // Only the bar picked here gets a value. The theme branch below shows that bar and
            // hides the other.
            val progressId = if (themeMode == ThemeMode.DAY) {
                R.id.progress_bar
            } else {
                R.id.progress_bar_night
            }

            // The bar gets real values only when 0 < progress <= duration. For example, progress
            // 90,000 of 5,400,000 fills it proportionally. A progress of 0, a zero duration, or
            // progress 6,000,000 past 5,400,000 all fall back to max 100 at 0, which is an empty
            // bar. The final false keeps the bar determinate.
            if (playerNotificationState.progress <= playerNotificationState.duration &&
                playerNotificationState.duration > 0 &&
                playerNotificationState.progress > 0
            ) {
                setProgressBar(
                    progressId,
                    playerNotificationState.duration,
                    playerNotificationState.progress,
                    false,
                )
            } else {
                setProgressBar(progressId, 100, 0, false)
            }

            setTextViewText(R.id.duration_tv, durationTime)
            setTextViewText(R.id.progress_tv, progressTime)

            when (themeMode) {
                ThemeMode.DAY -> {
                    setImageViewResource(R.id.seek_previous, R.drawable.expand_cd_notify_seek_prev)
                    setImageViewResource(R.id.previous, R.drawable.expand_cd_notify_prev)
                    setImageViewResource(R.id.next, R.drawable.expand_cd_notify_next)
                    setImageViewResource(R.id.seek_next, R.drawable.expand_cd_notify_seek_next)

                    setTextColor(R.id.title, Color.parseColor("#E6000000"))
                    setTextColor(R.id.progress_tv, Color.parseColor("#80000000"))
                    setTextColor(R.id.duration_tv, Color.parseColor("#80000000"))
                    setViewVisibility(R.id.progress_bar, View.VISIBLE)
                    setViewVisibility(R.id.progress_bar_night, View.GONE)
                }

                ThemeMode.NIGHT -> {
                    setImageViewResource(R.id.seek_previous, R.drawable.expand_cd_notify_seek_prev_light)
                    setImageViewResource(R.id.previous, R.drawable.expand_cd_notify_prev_light)
                    setImageViewResource(R.id.next, R.drawable.expand_cd_notify_next_light)
                    setImageViewResource(R.id.seek_next, R.drawable.expand_cd_notify_seek_next_light)

                    setTextColor(R.id.title, Color.parseColor("#E6FFFFFF"))
                    setTextColor(R.id.progress_tv, Color.parseColor("#80FFFFFF"))
                    setTextColor(R.id.duration_tv, Color.parseColor("#80FFFFFF"))

                    setViewVisibility(R.id.progress_bar, View.GONE)
                    setViewVisibility(R.id.progress_bar_night, View.VISIBLE)
                }
            }

            // The expanded view wires all five buttons: the two seek actions plus the three shared
            // with the collapsed view.
            setOnClickPendingIntent(R.id.seek_previous, createServiceIntent(context, "com.alrivik.clouddrive.ACTION_SEEK_BACKWARD"))
            setOnClickPendingIntent(R.id.previous, createServiceIntent(context, "com.alrivik.clouddrive.ACTION_PLAY_PREV"))
            setOnClickPendingIntent(R.id.play_state, createServiceIntent(context, "com.alrivik.clouddrive.ACTION_PLAY_PAUSE"))
            setOnClickPendingIntent(R.id.next, createServiceIntent(context, "com.alrivik.clouddrive.ACTION_PLAY_NEXT"))
            setOnClickPendingIntent(R.id.seek_next, createServiceIntent(context, "com.alrivik.clouddrive.ACTION_SEEK_FORWARD"))
        }
    }

    /**
     * The parameter named context is the RemoteViews being edited. The method turns a 0..1
     * fraction into the 0..255 ImageView alpha: 1f gives 255, and 0.4f gives 102 (255 × 0.4,
     * truncated). Values outside the range are clamped, so 1.5f gives 382 and then 255. It calls
     * setImageAlpha by name, so the target view must be an ImageView.
     */
    private fun applyAlpha(context: RemoteViews, imageViewId: Int, value: Float) {
        val alpha = (255 * value).toInt().coerceIn(0, 255)
        context.setInt(imageViewId, "setImageAlpha", alpha)
    }
}
