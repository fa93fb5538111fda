package com.norveza.novel.platform.reader.business.paragraph.comment

import org.json.JSONObject

/**
 * 段评接口响应：顶层字段 status/message，
 * originRespJson 为完整的原始响应 JSON。
 */
data class ReaderCommentResponse(
    var status: Int = -1,
    var message: String? = null,
    var originRespJson: JSONObject? = null
)
