package com.bririlin.qc.net.task.session.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One chat session as the server sends it; the app turns it into its own session
 * (fromNetworkSession). [detail] lists the files the session holds.
 */
@Serializable
data class QcSessionResponse(
    val sessionId: String? = null,
    val id: Long? = null,
    val uid: String? = null,
    val bizId: String? = null,
    val userType: String? = null,
    val agentId: String? = null,
    val title: String? = null,
    val haveMoreRecord: Boolean? = null,
    val servicePos: String? = null,
    val createTime: String? = null,
    val updateTime: String? = null,
    val unreadCount: Long? = null,
    val readAt: Long? = null,
    val updateTimestamp: Long? = null,
    val createTimestamp: Long? = null,
    val lastReqTimestamp: Long? = null,
    val lastTopicId: String? = null,
    @SerialName("sessionType")
    val sessionTypeRaw: Int? = null,
    val sessionData: String? = null,
    val detail: Detail? = null,
) {
    /** The files of the session: how many there are, and those listed. */
    @Serializable
    data class Detail(
        val total: Int = 0,
        val files: List<File>? = null,
    )

    @Serializable
    data class File(
        val fileName: String? = null,
        val fromSource: String? = null,
        val thumbnail: String? = null,
    )
}
