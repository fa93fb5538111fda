package app.lanbetra

import com.uc.sdk.ulog.ULog
import org.json.JSONArray
import org.json.JSONObject

/**
 * Traces the video events of web pages (page start and commit, play requests, page js calls, the
 * video found and prepared, its resource loads and errors) into the log, one line per event with
 * the page it belongs to. The events of the last pages (the first ones of each) are kept as their
 * event chain, which a page reads with web.getEventChain.
 */
object WebEventTracer {
    private const val TAG = "WebEventTracer"
    private const val MAX_PAGES = 16
    private const val MAX_EVENTS = 200

    /** The event chain of each of the last pages, by page URL, the oldest page first. */
    private val chains = object : LinkedHashMap<String, JSONArray>() {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, JSONArray>?) = size > MAX_PAGES
    }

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

    /** The page's event chain as {"events":[{"event", "args":{"ts", "detail"}}]}, or null when none was traced. */
    @JvmStatic
    fun getChainJson(pageUrl: String): JSONObject? {
        synchronized(chains) {
            val events = chains[pageUrl] ?: return null
            return JSONObject().put("events", JSONArray(events.toString()))
        }
    }

    private fun trace(event: String, pageUrl: String, detail: String = "") {
        ULog.i(TAG, if (detail.isEmpty()) "$event $pageUrl" else "$event $pageUrl $detail")
        val args = JSONObject().put("ts", System.currentTimeMillis())
        if (detail.isNotEmpty()) {
            args.put("detail", detail)
        }
        synchronized(chains) {
            val events = chains.getOrPut(pageUrl) { JSONArray() }
            if (events.length() < MAX_EVENTS) {
                events.put(JSONObject().put("event", event).put("args", args))
            }
        }
    }
}
