package gestureintent

import com.bririlin.kmp.kmp_clouddrive.base.model.VideoIntent

/**
 * A change the user makes in the video player's gesture settings; [wayValue] is the value of
 * the chosen PausePlayWay or DownUpScrollWay.
 */
sealed class GestureSettingIntent : VideoIntent {
    /** Pause playback with a single tap (0) or a double tap (1). */
    data class ChangePausePlayWay(val wayValue: Int) : GestureSettingIntent()

    /** A vertical scroll changes the video (0) or the volume and brightness (1). */
    data class ChangeDownUpScrollWay(val wayValue: Int) : GestureSettingIntent()
}
