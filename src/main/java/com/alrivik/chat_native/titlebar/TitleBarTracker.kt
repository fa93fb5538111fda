/*
 * Reports a title bar close click: builds a StatEvent from the context's hash id and a concat4
 * path containing the window key, then dispatches it with props built from the same context.
 */
package com.alrivik.chat_native.titlebar

import com.alrivik.chat_native.ChatContext
import app.camera.contract.StatEvent
import app.camera.contract.StrUtil
import chat.perf.ChatPropsBuilder
import ui.StatDispatcher

object TitleBarTracker {

    fun trackCloseClick(context: ChatContext) {
        val event = StatEvent.ofWithArg(
            context.hashId,
            "topbar_close_click",
            StrUtil.concat4("SPM_SITE_ID", context.getWindowKey(), "main_topbar", "close_button"),
            "quark_chat",
        )
        val params = ChatPropsBuilder.build(context)
        StatDispatcher.instance().report(event, params)
    }

}
