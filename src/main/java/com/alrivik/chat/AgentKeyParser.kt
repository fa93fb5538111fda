package com.alrivik.chat

import android.net.Uri
import com.alrivik.chat.config.BizType

/** Reads the chat business and the entry and session of a chat page address. */
object AgentKeyParser {

    @JvmStatic
    fun bizIdOf(biz: BizType): String = biz.bizId

    @JvmStatic
    fun bizNameOf(biz: BizType): String = biz.agentId

    private fun param(url: String?, key: String): String? {
        if (url.isNullOrBlank()) return null
        return try {
            Uri.parse(url).getQueryParameter(key)
        } catch (e: RuntimeException) {
            null
        }
    }

    /** Where the chat was opened from ("entry"), or null. */
    @JvmStatic
    fun parseEntry(url: String?): String? = param(url, "entry")?.takeIf { it.isNotBlank() }

    /** The session the page opens ("session_id"), or null. */
    @JvmStatic
    fun parseSessionId(url: String?): String? = param(url, "session_id")

    /** The chat business of a page address (its biz_id and agent_id), or null; as [parse]. */
    @JvmStatic
    fun parseBizType(url: String?): BizType? = parse(url)

    /** The agent key (business and agent) a chat page address opens, or null; as [parse]. */
    @JvmStatic
    fun parseAgentKey(url: String?): BizType? = parse(url)

    /** The business the page names (biz_id and agent_id), or null. */
    @JvmStatic
    fun parse(url: String?): BizType? {
        val bizId = param(url, "biz_id")?.takeIf { it.isNotBlank() } ?: return null
        return BizType(bizId, param(url, "agent_id") ?: "")
    }
}
