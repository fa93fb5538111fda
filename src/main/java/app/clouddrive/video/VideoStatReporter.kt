package app.clouddrive.video

import com.bririlin.kmp.kmp_clouddrive.video.model.SmartStream

/**
 * Reports one video play to the host's stats: the video and its cache key and URL, the request
 * headers, the timing config, the play index, the extra stat JSON, the page name and, for
 * adaptive plays, the streams offered. The host registers its implementation with ServiceLocator.
 */
interface VideoStatReporter {
    fun report(
        videoId: String,
        cacheKey: String,
        videoUrl: String,
        header: Map<String, String>,
        timeConfig: String,
        index: Int,
        extendStat: String,
        pageName: String?,
        streams: List<SmartStream>?
    )
}
