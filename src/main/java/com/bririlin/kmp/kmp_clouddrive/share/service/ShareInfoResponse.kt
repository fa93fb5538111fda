/*
 * Decodes the share info returned by the passcode call into Info as soon as the response is built.
 * Fields missing from data keep their defaults: null ids and false for both command-type flags.
 * errCode and errMsg still come from the shared base class.
 */
package com.bririlin.kmp.kmp_clouddrive.share.service

import codec.JsonCodec
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * 获取分享信息的返回（POST /1/clouddrive/share/password）：data 解析为 [info]，
 * 失败或 data 不是对象时为 null
 */
class ShareInfoResponse(response: BaseResponse? = null) : CloudShareResponse(response) {

    /** 分享信息及口令方案 */
    @Serializable
    data class Info(
        @SerialName("share_id")
        val shareId: String? = null,
        @SerialName("command_type")
        val commandType: String? = null,
        @SerialName("plan_id")
        val planId: String? = null,
        @SerialName("default_plan_id")
        val defaultPlanId: String? = null,
        @SerialName("custom_plan_id")
        val customPlanId: String? = null,
        @SerialName("is_chinese_command_type")
        val isChineseCommandType: Boolean = false,
        @SerialName("is_multi_line_command_type")
        val isMultiLineCommandType: Boolean = false,
    )

    /**
     * Decoded eagerly, unlike the lazy list in ConversationListResponse, and without checking
     * isSuccess. An object in data is decoded even when code or status marks a failure. Array data
     * or a decode error gives null silently.
     */
    val info: Info? = (response?.data as? JsonObject)?.let { data ->
        runCatching { JsonCodec.json().decodeFromJsonElement(Info.serializer(), data) }.getOrNull()
    }
}
