package app.lanbetra

import com.uc.sdk.ulog.ULog

/**
 * Traces the video events of web pages (page start and commit, play requests, page js calls, the
 * video found and prepared, its resource loads and errors) into the log, one line per event with
 * the page it belongs to.
 */
object WebEventTracer {
    private const val TAG = "WebEventTracer"

    @JvmStatic
    fun onPageStart(pageUrl: String) = trace("page_start", pageUrl)

    @JvmStatic
    fun onPageCommit(pageUrl: String) = trace("page_commit", pageUrl)

    @JvmStatic
    fun onPlayRequested(pageUrl: String) = trace("play_requested", pageUrl)

    @JvmStatic
    fun onJsCall(pageUrl: String, callType: String?) = trace("js_call", pageUrl, "call_type=" + callType.orEmpty())

    @JvmStatic
    fun onPrepared(pageUrl: String, durationMs: Int) = trace("prepared", pageUrl, "duration=$durationMs")

    @JvmStatic
    fun onPageError(pageUrl: String, errorType: Int, errorCode: Int, errorMessage: String?) =
        trace("error", pageUrl, "type=$errorType code=$errorCode msg=" + errorMessage.orEmpty())

    @JvmStatic
    fun onResourceEvent(playId: String?, pageUrl: String) = trace("resource", pageUrl, "play_id=" + playId.orEmpty())

    @JvmStatic
    fun onVideoFound(pageUrl: String, videoUrl: String) = trace("video_found", pageUrl, "video=$videoUrl")

    private fun trace(event: String, pageUrl: String, detail: String = "") {
        ULog.i(TAG, if (detail.isEmpty()) "$event $pageUrl" else "$event $pageUrl $detail")
    }
}
