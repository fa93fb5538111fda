/*
 * Tells a user-started subtitle open, tagged with a source that defaults to SELECT_MODE, apart
 * from an automatic resume.
 */
package com.bririlin.kmp.kmp_clouddrive.video.realtime_subtitle.model

sealed class RealtimeSubtitleOpenCause {

    data class ByUser(
        val source: Source = Source.SELECT_MODE
    ) : RealtimeSubtitleOpenCause() {
        enum class Source { SELECT_MODE, CORRECT }
    }

    data object AutoResume : RealtimeSubtitleOpenCause()
}
