/*
 * Decodes the data element of a successful list call into ShareGroupInfo.
 */
package com.bririlin.kmp.kmp_clouddrive.share.service

import app.serialization.schema.ShareGroupInfo
import codec.JsonCodec

/** 会话列表的返回：成功时 data 解析为 [ShareGroupInfo] */
class ConversationListResponse(response: BaseResponse? = null) : CloudGroupResponse(response) {
    /**
     * Lazy, so decoding runs once, on first read. A failed call, missing data or a decode error
     * all give null, and the error is not logged.
     */
    val conversationList: ShareGroupInfo? by lazy {
        val json = response?.data
        if (isSuccess && json != null) {
            try {
                JsonCodec.json().decodeFromJsonElement(ShareGroupInfo.serializer(), json)
            } catch (e: Exception) {
                null
            }
        } else {
            null
        }
    }
}
