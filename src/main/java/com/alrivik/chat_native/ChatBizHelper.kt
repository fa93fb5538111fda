/*
 * Static helpers for chat business identifiers: reading the entry URL parameter, returning fixed
 * key, page and tag names, and building a trace event from a ChatContext.
 */
package com.alrivik.chat_native

import logging.Logger2
import com.alrivik.chat.config.BizType
import com.alrivik.chat.trace.TraceEvent2
import com.alrivik.chat.trace.Type
import com.ucweb.common.util.network.URLUtil

object ChatBizHelper {

    @JvmStatic
    fun extractEntry(url: String?): String? {
        // Returns null for a null URL or when reading the parameter throws, after logging the
        // error.
        try {
            return if (url == null) null else URLUtil.getParamFromUrl(url, "entry")
        } catch (ex: Exception) {
            Logger2.logError("", ex)
        }
        return null
    }

    @JvmStatic
    fun getBizKey(biz: BizType): String {
        return "a2s0k"
    }

    @JvmStatic
    fun getAiChatPage(biz: BizType): String {
        return "page_clouddrive_ai_chat"
    }

    @JvmStatic
    fun getAiChatTag(biz: BizType): String {
        return "ai_chat"
    }

    @JvmStatic
    fun getCloudDriveBizName(): String {
        return "clouddrive"
    }

    @JvmStatic
    fun createTraceInfo(context: ChatContext): TraceEvent2 {
        return TraceEvent2(context.traceId, Type.BIZ, context.biz.bizId, context.biz.agentId)
    }
}
