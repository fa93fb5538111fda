/*
 * Builds a shortcut-key display statistic for one button and sends it as a page exposure through
 * ControlEventHub.
 */
package com.alrivik.chat.input.instruction

import app.bridge2.ControlEventHub
import com.alrivik.chat.ChatWindowContext
import app.chat.stats.ChatReportParams.buildParams
import app.camera.contract.StatEvent
import app.camera.contract.StrUtil

internal object ShortcutTracker {
    fun reportButtonClick(context: ChatWindowContext, btnText: String, action: String?) {
        val event = StatEvent.ofWithArg(
            context.bizId,
            "shortcut_key_display",
            StrUtil.concat4("a2s0k", context.bizName, "result_card", "shortcut_key_button"),
            "quark_chat"
        )
        // Starts from the common chat params and adds button_text. The action key is added only
        // when action is non-null.
        val params = buildParams(context)
        params.put("button_text", btnText)
        if (action != null) {
            params.put("action", action)
        }
        ControlEventHub.listener.onPageExpose(event, params)
    }
}
