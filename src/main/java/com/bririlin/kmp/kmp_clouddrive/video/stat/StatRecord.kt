package com.bririlin.kmp.kmp_clouddrive.video.stat

import com.bririlin.kmp.kmp_clouddrive.video.PlayerStats

/**
 * What the play statistics remember about one play of a video, from loading to the end: the
 * stat bundle it belongs to ([state]), its id and address, the times of loading, first start,
 * playing, preparing and first render, the buffering (count, time, the part caused by seeking),
 * the seeks and seek gestures, and how the seek preview behaved. Times are in milliseconds, 0 or
 * -1 when not reached.
 */
class StatRecord(
    val state: PlayerStats?,
    val statId: Any?,
    var url: String?,
) {
    var loadStartTime: Long = 0L
    var firstStartTime: Long = 0L
    var playTime: Long = 0L
    /** Time played over all play spans of this record (each span ends when the play end is reported). */
    var playDuration: Long = 0L
    var preparedTime: Long = 0L
    var renderTime: Long = 0L

    var bufferCount: Long = 0L
    var bufferEndCount: Long = 0L
    var bufferDuration: Long = 0L
    var bufferStartTime: Long = 0L

    var seekBuffering: Boolean = false
    var seekBufferCount: Long = 0L
    var seekBufferEndCount: Long = 0L
    var seekBufferDuration: Long = 0L
    var lastSeekEndTime: Long = 0L
    var userSeekCount: Long = 0L
    /** User seeks that ended with the seek preview shown. */
    var userSeekPreviewCount: Long = 0L

    var gesture: Boolean = false
    var gestureTime: Long = -1L
    var gestureValue: Long = -1L

    var seekPreviewEnabled: Boolean = false
    var seekPreviewActive: Boolean = false
    var seekPreviewReady: Boolean = false
    var seekPreviewShown: Boolean = false
    var seekPreviewUsed: Boolean = false
    var seekPreviewStartTime: Long = 0L
    var seekPreviewActiveTime: Long = 0L
    var seekPreviewReadyTime: Long = 0L
}
