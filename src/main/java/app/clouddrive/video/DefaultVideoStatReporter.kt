/*
 * Singleton VideoStatReporter that forwards each playback report call, with all arguments
 * unchanged, to a reporter obtained from getReporter.
 */
package app.clouddrive.video

import com.bririlin.kmp.kmp_clouddrive.video.model.SmartStream

/**
 * 默认视频播放统计上报器
 *
 */
internal object DefaultVideoStatReporter : VideoStatReporter {

    /**
     * Resolved once when the object is first initialized, so every report call reuses the same
     * delegate.
     */
    private val delegate = getReporter()

    override fun report(
        videoId: String,
        cacheKey: String,
        videoUrl: String,
        header: Map<String, String>,
        timeConfig: String,
        index: Int,
        extendStat: String,
        pageName: String?,
        streams: List<SmartStream>?
    ) {
        delegate.report(videoId, cacheKey, videoUrl, header, timeConfig, index, extendStat, pageName, streams)
    }
}
