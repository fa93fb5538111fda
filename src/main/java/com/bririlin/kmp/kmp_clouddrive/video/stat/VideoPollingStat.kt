package com.bririlin.kmp.kmp_clouddrive.video.stat

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution

/**
 * Statistics of the transcoding polling; they are reported by TranscodingStatHelper's reporter.
 */
object VideoPollingStat {

    /** Polling for [target] starts, the [type] of polling and the player's state at that moment. */
    fun track(type: VideoPollingType, target: Resolution, state: CloudPlayerItemState) {
        TranscodingStatHelper.reporter.reportTranscodingStart(type, target, state)
    }

    /** The polling of [type] is now at [resolution]. */
    fun recordPolling(type: VideoPollingType, resolution: Resolution?) {
        TranscodingStatHelper.reporter.reportTranscodingStatus(type, resolution)
    }
}
