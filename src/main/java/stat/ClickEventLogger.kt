package stat

import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.quamera.photoviewer.h5.PhotoViewJsData

import app.camera.contract.StatEvent
import app.camera.contract.StrUtil

/**
 * The chat's own stats for image and video previews opened from a chat answer: the preview's
 * exposure and the clicks on its buttons (保存, 分享, 点赞, 点踩, 发布, 返回 …), sent on the chat page
 * with the answer's record and request ids, so the chat sees what users did with its results.
 */
object ClickEventLogger {

    private const val PAGE = "Page_chat_preview"
    private const val EV_CT = "ai_chat"

    private fun event(stage: String, action: String): StatEvent =
        StatEvent.ofWithArg(PAGE, stage, StrUtil.buildSpm("a2s0k", "chat_preview", "preview", action), EV_CT)

    private fun params(data: PhotoViewJsData?): MutableMap<String, String> {
        val map = mutableMapOf<String, String>()
        if (data != null) {
            map.putAll(data.statInfo)
            data.record_id?.let { map["record_id"] = it }
            data.reqId?.let { map["req_id"] = it }
            data.query?.let { map["query"] = it }
            data.fpFrom?.let { map["fp_from"] = it }
        }
        map["ev_ct"] = EV_CT
        return map
    }

    /** A chat image was opened in the preview (no [button]) or a preview button was clicked. */
    @JvmStatic
    @JvmOverloads
    fun reportChatClick(data: PhotoViewJsData?, button: String? = null) {
        val map = params(data)
        map["button"] = button ?: "preview"
        StatAgent.trackClick(event("click", "click"), map)
    }

    /** A preview action (保存, 编辑 …) on an image from the chat. */
    @JvmStatic
    fun reportChatAction(data: PhotoViewJsData?, action: String) {
        reportChatClick(data, action)
    }

    @JvmStatic
    fun logChatClick(data: PhotoViewJsData?, button: String) {
        reportChatClick(data, button)
    }

    /** A video preview from the chat was shown; [extraInfo] and [extraTag] are the chat's stat values. */
    @JvmStatic
    fun logExpose(extraInfo: String, extraTag: String) {
        val map = mutableMapOf("extra_info" to extraInfo, "extra_tag" to extraTag, "ev_ct" to EV_CT)
        StatAgent.trackExpose(event("expose", "expose"), map)
    }

    /** A button of a video preview from the chat was clicked. */
    @JvmStatic
    fun logClick(extraInfo: String, extraTag: String, button: String) {
        val map = mutableMapOf(
            "extra_info" to extraInfo, "extra_tag" to extraTag, "button" to button, "ev_ct" to EV_CT
        )
        StatAgent.trackClick(event("click", "click"), map)
    }
}
