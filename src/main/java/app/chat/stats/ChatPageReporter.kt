/*
 * Sends chat page statistics: a page-view event when the page shows and a stay-time event with its
 * duration. Both events carry the shared parameters from ChatReportParams.
 */
package app.chat.stats

import app.bridge2.ControlEventHub
import app.bridge2.FeatureFlags
import app.camera.contract.StatEvent
import app.camera.contract.StrUtil
import com.alrivik.chat.ChatWindowContext

/**
 * 聊天页面上报
 */
object ChatPageReporter {

    fun reportShow(context: ChatWindowContext) {
        val event = StatEvent.ofWithArg(
            context.bizId,
            "chat_page_show",
            StrUtil.concat4("a2s0k", context.bizName, "chat_home", "page"),
            "quark_chat"
        )
        val map = ChatReportParams.buildParams(context)
        ControlEventHub.listener.onPageView(event, map)
    }

    fun reportStayTime(context: ChatWindowContext, duration: Long) {
        val event = StatEvent.ofWithArg(
            context.bizId,
            "chat_stay_time",
            StrUtil.concat3("0", "0", "0"),
            "quark_chat"
        )
        val reportParams = ChatReportParams.buildParams(context)
        // Added after the shared parameters, so these two keys override any same-named values from
        // context extras.
        reportParams["duration"] = duration.toString()
        reportParams["login_type"] = if (FeatureFlags.getAccount().getLoggedIn()) "1" else "0"
        ControlEventHub.listener.onClick(19999, event!!, reportParams)
    }
}
