package intents

import com.bririlin.kmp.kmp_clouddrive.base.model.VideoIntent
import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution

/**
 * What the user did on the player's tips (the download tip and its resolution panel, the
 * mobile-data tip), handed to the player's intent handler.
 */
sealed class TipEvents : VideoIntent {

    /** The tip was tapped. */
    object TipClick : TipEvents()

    /** The tip's download button was tapped. */
    object DownloadClick : TipEvents()

    /** Download the video in [resolution]. */
    data class Download(val resolution: Resolution) : TipEvents()

    /** The choice of [resolution] was confirmed. */
    data class Confirm(val resolution: Resolution) : TipEvents()

    /** The tip was closed. */
    object Dismiss : TipEvents()

    /** The mobile-data tip was closed. */
    object HideWifiTip : TipEvents()

    /** The mobile-data tip was confirmed: hide it and go on. */
    object ConfirmHideWifi : TipEvents()
}
