package video.stats

import com.alrivik.business.stat.StatAgent

import app.camera.contract.StatEvent
import app.camera.contract.StrUtil

/**
 * Stats of the AI video preview page: its spm, the page's enter and quit, and the clicks on its
 * buttons (like, dislike, publish, save, share, back), each with the preview's report params.
 */
object SpmTracker {

    private const val PAGE = "Page_preview_detail"
    private const val EV_CT = "ai_mobile_video"

    /** The spm of the video preview page. */
    @JvmStatic
    fun currentSpm(): String = StrUtil.buildSpm("a2s0k", "video_preview", "0", "0")

    private fun event(part: String, action: String): StatEvent =
        StatEvent.ofWithArg(PAGE, part, StrUtil.buildSpm("a2s0k", "video_preview", part, action), EV_CT)

    private fun params(extra: Map<String, String>?): Map<String, String> {
        val map = LinkedHashMap<String, String>()
        extra?.let { map.putAll(it) }
        map["ev_ct"] = EV_CT
        return map
    }

    private fun click(action: String, extra: Map<String, String>?) {
        StatAgent.trackClick(event(action, "click"), params(extra))
    }

    @JvmStatic
    fun onEnter(extra: Map<String, String>?) {
        StatAgent.trackExpose(event("page", "show"), params(extra))
    }

    @JvmStatic
    fun onQuit(extra: Map<String, String>?) {
        StatAgent.trackExpose(event("page", "quit"), params(extra))
    }

    @JvmStatic
    fun onLike(extra: Map<String, String>?) = click("like", extra)

    @JvmStatic
    fun onDislike(extra: Map<String, String>?) = click("dislike", extra)

    @JvmStatic
    fun onPublish(extra: Map<String, String>?) = click("publish", extra)

    @JvmStatic
    fun onSave(extra: Map<String, String>?) = click("save", extra)

    @JvmStatic
    fun onShare(extra: Map<String, String>?) = click("share", extra)

    @JvmStatic
    fun trackBackClick(extra: Map<String, String>?) = click("back", extra)

    /** The page was left while showing the video at [displayUrl]. */
    @JvmStatic
    fun trackExit(displayUrl: String?) {
        StatAgent.trackExpose(event("page", "exit"), params(mapOf("url" to (displayUrl ?: ""))))
    }
}
