/*
 * Holds top-level chat deep link parameters read by fastjson, with query_info nested as a
 * ChatDeepLinkInputQueryInfo.
 */
package com.alrivik.chat.qk_export.deeplink

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

/**
 * Two names differ from their keys: sessionId reads target_sessionId and targetPos reads position.
 */
@Keep
class ChatDeepLinkParams(
    val query: String? = null,
    @JSONField(name = "search_mode")
    val searchMode: String? = null,
    @JSONField(name = "query_info")
    val queryInfo: ChatDeepLinkInputQueryInfo? = null,
    @JSONField(name = "web_url")
    val webUrl: String? = null,
    @JSONField(name = "target_sessionId")
    val sessionId: String? = null,
    @JSONField(name = "position")
    val targetPos: String? = null,
)
