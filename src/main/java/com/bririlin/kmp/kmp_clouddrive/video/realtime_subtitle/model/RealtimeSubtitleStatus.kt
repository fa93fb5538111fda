/*
 * Models the realtime subtitle lifecycle as Idle with an optional end reason, Opening while an
 * open is in flight, and Opened once it has completed.
 */
package com.bririlin.kmp.kmp_clouddrive.video.realtime_subtitle.model

import media.EndReason
import media.RealtimeSubtitleConfig

sealed interface RealtimeSubtitleStatus {

    data class Idle(
        val endReason: EndReason? = null,
    ) : RealtimeSubtitleStatus

    /**
     * from can carry an earlier Opened status or be null; openStartTime marks when this attempt
     * began.
     */
    data class Opening(
        val uniqueId: String,
        val config: RealtimeSubtitleConfig,
        val from: Opened?,
        val cause: RealtimeSubtitleOpenCause,
        val openStartTime: Long,
    ) : RealtimeSubtitleStatus

    /**
     * Only this state makes RealtimeSubtitleState.isEnabled true.
     */
    data class Opened(
        val uniqueId: String,
        val subtitleIndex: String,
        val config: RealtimeSubtitleConfig,
    ) : RealtimeSubtitleStatus
}
