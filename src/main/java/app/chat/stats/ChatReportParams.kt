/*
 * Collects report parameters for a chat window: buildParams turns the context into a map of
 * fields, and fillSessionInfo copies session details from bridge messages into the context extras.
 * Because buildParams starts from those extras, session info written by fillSessionInfo travels
 * with every later report built from the same context.
 */
package app.chat.stats

import app.agent.AgentRoleQuirk
import app.agent.ChatQuirks
import com.alrivik.chat.ChatWindowContext
import com.alrivik.chat.web.BridgeJsonUtil
import com.alrivik.chat.web.BridgeMessage

/**
 * 聊天页面上报参数
 */
object ChatReportParams {

    @JvmStatic
    fun buildParams(context: ChatWindowContext, map: MutableMap<String?, String?>? = null): MutableMap<String?, String?> {
        // Fills the caller's map when one is given, keeping its entries unless a key below reuses
        // them; otherwise it starts a new insertion-ordered map.
        val params = map ?: LinkedHashMap()
        // Extras go in first, so the fixed keys below overwrite extras of the same name.
        params.putAll(context.extras)
        params["page_uuid"] = context.contextId.toString()
        params["vqa_entry"] = context.sessionId
        params["biz_id"] = context.biz.id
        params["agent_id"] = context.biz.agentId
        params["chat_entry"] = context.entry
        params["entry"] = context.entry
        params["trace_id"] = context.requestId
        params["agent_name"] = context.agentConfig.styleConfig.agentName

        params["agent_type"] = ChatQuirks.getQuirk(AgentRoleQuirk::class.java)
            .getRoleLabels(context.agentConfig)

        // 仅在播放项有效（非负）时上报 play_itemid
        context.agentConfig.playInfo.itemId.takeIf { it >= 0 }?.let {
            params["play_itemid"] = it.toString()
        }
        return params
    }

    /**
     * 从消息 JSON 中读取会话信息，写入上下文的扩展上报参数
     */
    @JvmStatic
    fun fillSessionInfo(context: ChatWindowContext, message: BridgeMessage) {
        // 新会话记为 2，否则记为 1
        message.getJson()?.let { json ->
            val newSession = BridgeJsonUtil.getString(json, "is_new_session")
            if (newSession != null) {
                // Any value other than the exact string "true", such as "false", yields "1".
                context.extras["status"] = if ("true" == newSession) "2" else "1"
            }
        }
        message.getJson()?.let { json ->
            val chatSessionId = BridgeJsonUtil.getString(json, "chat_session_id")
            // Each key is written only when the message carries it; otherwise any earlier value
            // stays in place.
            if (chatSessionId != null) {
                context.extras["chat_session_id"] = chatSessionId
            }
        }
        message.getJson()?.let { json ->
            val requestId = BridgeJsonUtil.getString(json, "req_id")
            if (requestId != null) {
                context.extras["req_id"] = requestId
            }
        }
        message.getJson()?.let { json ->
            val responseId = BridgeJsonUtil.getString(json, "resp_id")
            if (responseId != null) {
                context.extras["resp_id"] = responseId
            }
        }
    }
}
