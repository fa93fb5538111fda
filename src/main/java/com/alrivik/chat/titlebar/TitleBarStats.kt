/*
 * Each public method passes a fixed event name to the private report, so one call sends one title
 * bar event. Only the TTS toggle adds its own params. All events share the same click id and the
 * "ai_chat" argument.
 */
package com.alrivik.chat.titlebar

import app.bridge2.ControlEventHub
import app.camera.contract.StatEvent
import app.camera.contract.StrUtil
import app.chat.stats.ChatReportParams
import com.alrivik.chat.ChatWindowContext

/**
 * 标题栏上报
 */
object TitleBarStats {

    fun reportTtsInit(context: ChatWindowContext) = report(context, "tts_init")

    fun reportMenuClick(context: ChatWindowContext) = report(context, "menu_click")

    fun reportBackClick(context: ChatWindowContext) = report(context, "back_click")

    fun reportClose(context: ChatWindowContext) = report(context, "chat_close")

    fun reportAvatarClick(context: ChatWindowContext) = report(context, "avatar_click")

    /**
     * The switch state goes out as "enable" = "1" when on and "0" when off.
     */
    fun reportTtsToggle(context: ChatWindowContext, enabled: Boolean) =
        report(context, "tts_switch_click", mutableMapOf<String?, String?>("enable" to if (enabled) "1" else "0"))

    private fun report(context: ChatWindowContext, name: String, params: MutableMap<String?, String?>? = null) {
        // The event key is joined from a fixed prefix, the window's biz name, "chat_topbar" and
        // the event name.
        val event = StatEvent.ofWithArg(
            context.bizId, name, StrUtil.concat4("a2s0k", context.bizName, "chat_topbar", name), "ai_chat"
        )
        // The caller's params, which may be null, are handed to ChatReportParams.buildParams
        // together with the window context.
        ControlEventHub.listener.onClick(19999, event, ChatReportParams.buildParams(context, params))
    }
}
