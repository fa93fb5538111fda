package notification

import android.graphics.Bitmap
import com.alrivik.feature.player.notification.api.PlayingStatus

/**
 * What the media notification shows of the playing video. Positions are in milliseconds, as the
 * item store holds them; refreshCount only changes to make an otherwise equal state new.
 */
data class PlayerNotificationState(
    val title: String? = null,
    val playingStatus: PlayingStatus = PlayingStatus.Paused,
    val refreshCount: Int = 0,
    val progress: Int = 0,
    val duration: Int = 0,
    val cover: Bitmap? = null,
    val hasPrevious: Boolean = false,
    val hasNext: Boolean = false,
)
