/*
 * Holds the query_info object of a chat deep link as fastjson-mapped fields, each nullable and
 * defaulting to null, so keys missing from the JSON stay null.
 */
package com.alrivik.chat.qk_export.deeplink

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

@Keep
class ChatDeepLinkInputQueryInfo(
    @JSONField(name = "ai_tool_scene")
    val aiToolScene: String? = null,
    @JSONField(name = "u_supplement")
    val uSupplement: String? = null,
    @JSONField(name = "upload_type")
    val uploadType: String? = null,
    @JSONField(name = "upload_list")
    val uploadList: String? = null,
    @JSONField(name = "direct_send")
    val directSend: Boolean? = null,
    @JSONField(name = "convert_query")
    val convertQuery: String? = null,
    val ext: String? = null,
    @JSONField(name = "forbid_login_check")
    val forbidLoginCheck: Boolean? = null,
    @JSONField(name = "biz_data")
    val bizData: String? = null,
)
