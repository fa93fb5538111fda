package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A reply under a comment. replyUid / replyName name the user it answers, when it answers another
 * reply rather than the comment itself.
 */
@Serializable
data class ReplyData(
    @SerialName("reply_id") val replyId: String? = null,
    @SerialName("comment_id") val commentId: String? = null,
    val uid: String? = null,
    @SerialName("author_name") val authorName: String? = null,
    @SerialName("author_avatar") val authorAvatar: String? = null,
    val content: String? = null,
    @SerialName("create_time") val createTime: Long? = null,
    @SerialName("like_count") val likeCount: Long? = null,
    @SerialName("like_status") val likeStatus: String? = null,
    val status: Int? = null,
    @SerialName("reply_uid") val replyUid: String? = null,
    @SerialName("reply_name") val replyName: String? = null,
)
