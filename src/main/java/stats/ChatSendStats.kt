/*
 * Sends one chat_send click with code 19999 through ControlEventHub, named with the window's biz
 * id and biz name.
 */
package stats

import app.bridge2.ControlEventHub
import app.camera.contract.StatEvent
import app.camera.contract.StrUtil
import app.chat.stats.ChatReportParams
import com.alrivik.chat.ChatWindowContext

/**
 * 聊天发送上报
 */
object ChatSendStats {

    fun report(context: ChatWindowContext, params: MutableMap<String, String>) {
        val event = StatEvent.ofWithArg(
            context.bizId, "chat_send", StrUtil.concat4("a2s0k", context.bizName, "chat_input", "send"), "ai_chat"
        )
        val map = ChatReportParams.buildParams(context)
        // The caller's params are put in after the built ones, so they win on equal keys.
        map.putAll(params)
        ControlEventHub.listener.onClick(19999, event, map)
    }
}
