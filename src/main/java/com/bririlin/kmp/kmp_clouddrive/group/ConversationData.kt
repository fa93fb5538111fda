package com.bririlin.kmp.kmp_clouddrive.group

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 会话数据类
 *
 * 作为会话列表的渲染模型。
 */
@Serializable
data class ConversationData(
    /** 会话ID */
    @SerialName("conversation_id") val conversationId: String,

    /** 会话类型 */
    @SerialName("conversation_type") val conversationType: Int,

    /** 显示标题 */
    @SerialName("display_title") val displayTile: String,

    /** 显示副标题 (消息预览或默认文案) */
    @SerialName("display_sub_title") val displaySubTitle: String,

    /** 显示时间字符串 */
    @SerialName("display_time") val displayTime: String,

    /** 消息状态，缺省为 -999 */
    @SerialName("message_status") val messageStatus: Int = -999
)
