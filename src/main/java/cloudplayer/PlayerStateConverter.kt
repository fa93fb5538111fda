package cloudplayer

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.CloudPlayerPageParams
import com.bririlin.kmp.kmp_clouddrive.video.model.ExtPlayState

/**
 * Carries the playing item's player state into the params of the page that opens next (ext_data
 * "reuse_player_state"): the params' ext play state takes the live resolution, play rate, audio
 * track and video id. Values the live state lacks stay as the params had them.
 */
object PlayerStateConverter {

    @JvmStatic
    fun convert(snapshot: CloudPlayerPageParams, liveState: CloudPlayerItemState): CloudPlayerPageParams {
        val ext = snapshot.extPlayState?.copy() ?: ExtPlayState()
        liveState.currentResolution?.name?.let { ext.playResolutionName = it }
        ext.playRate = liveState.playSpeedInfo.playSpeed.value
        liveState.audioState.audioTrackIndex?.let { ext.audioTrackIndex = it }
        liveState.videoId?.let { ext.videoId = it }
        // copy() carries only primary-constructor properties, so docLabels is carried by hand.
        val merged = snapshot.copy(extPlayState = ext)
        merged.docLabels = snapshot.docLabels
        return merged
    }
}
