package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A top-level comment as the comment list returns it, with the first replies inlined. Every field
 * may be missing; replyLastIdx is -1 once all replies are inlined.
 */
@Serializable
data class Comment(
    @SerialName("comment_id") val commentId: String? = null,
    val uid: String? = null,
    @SerialName("author_name") val authorName: String? = null,
    @SerialName("author_avatar") val authorAvatar: String? = null,
    val content: String? = null,
    @SerialName("create_time") val createTime: Long? = null,
    @SerialName("like_count") val likeCount: Long? = null,
    @SerialName("like_status") val likeStatus: String? = null,
    val status: Int? = null,
    @SerialName("reply_total") val replyTotal: Long? = null,
    @SerialName("reply_last_idx") val replyLastIdx: Int? = null,
    val replies: List<ReplyData>? = null,
)
