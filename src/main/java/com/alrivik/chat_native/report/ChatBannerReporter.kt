package com.alrivik.chat_native.report

import app.chat.report.BaseChatReporter
import com.alrivik.chat_native.ChatContext

/**
 * Reports of the banners over the chat list: the one telling the user his cloud drive files are
 * still being analysed, and the one telling him the files of some sessions are ready.
 */
class ChatBannerReporter(context: ChatContext) : BaseChatReporter(context) {
    private val sceneName = "banner"

    override val pageName: String
        get() = sceneName

    override fun getSceneName(): String = sceneName

    /** The file-analysis (user status) banner is shown. */
    fun onShow() {
        reportExposure(createEvent("user_status_banner", "user_status_banner_display"), chatContext.buildBaseParams())
    }

    /** The file-analysis (user status) banner is closed by the user. */
    fun onDismiss() {
        reportClick(createEvent("user_status_banner", "user_status_banner_close"), chatContext.buildBaseParams())
    }

    /** The files-ready banner is shown for one session ("single") or several ("multi"). */
    fun reportShow(type: String) {
        val params = chatContext.buildBaseParams().apply { put("type", type) }
        reportExposure(createEvent("resource_ready_banner", "resource_ready_banner_display"), params)
    }

    /** The files-ready banner of [type] is clicked, with what the click does ([action]). */
    fun reportClick(type: String, action: String) {
        val params = chatContext.buildBaseParams().apply {
            put("type", type)
            put("action", action)
        }
        reportClick(createEvent("resource_ready_banner", "resource_ready_banner_click"), params)
    }
}
