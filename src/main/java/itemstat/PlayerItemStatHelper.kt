package itemstat

import app.camera.contract.StatEvent
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.PlayerStats
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import utstat.UtReporter

/**
 * Stats of a player item's gesture seek on the progress markers (chapter or head/tail points):
 * how long a drag rested on a marker, and the marker a seek was committed on. The fraction is the
 * marker's place in the video (0..1).
 */
object PlayerItemStatHelper {

    private val SEEK_MARKER_STAY: StatEvent =
        StatEvent.ofWithArg("Page_video_player", "drag_marker_stay", "12674040.drag.marker_stay", "video")
    private val SEEK_MARKER_COMMIT: StatEvent =
        StatEvent.ofWithArg("Page_video_player", "drag_marker_commit", "12674040.drag.marker_commit", "video")

    fun reportSeekFractionStay(
        statInfo: PlayerStats?,
        state: CloudPlayerItemState,
        fraction: Float,
        intervalMs: Long
    ) {
        val params = buildParams(statInfo, state, fraction)
        params["stay_time"] = intervalMs.toString()
        UtReporter.customEvent(19999, SEEK_MARKER_STAY, params)
    }

    fun reportSeekFractionCommit(statInfo: PlayerStats?, state: CloudPlayerItemState, fraction: Float) {
        UtReporter.customEvent(19999, SEEK_MARKER_COMMIT, buildParams(statInfo, state, fraction))
    }

    private fun buildParams(
        statInfo: PlayerStats?,
        state: CloudPlayerItemState,
        fraction: Float
    ): MutableMap<String, String> {
        val params = HashMap<String, String>()
        KmpVideoUtStatHelper.buildBaseParams(statInfo).forEach { (key, value) ->
            if (value != null) params[key] = value
        }
        params["fraction"] = fraction.toString()
        params["position"] = (fraction * state.curDuration).toLong().toString()
        params["duration"] = state.curDuration.toString()
        params["ev_ct"] = "video"
        return params
    }
}
