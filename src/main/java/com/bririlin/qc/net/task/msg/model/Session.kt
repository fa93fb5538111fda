package com.bririlin.qc.net.task.msg.model

import app.chat.element.RecordInfo
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One topic of a session as the topic list returns it: its id, title, paging position, point,
 * type and creation time.
 */
@Serializable
data class Session(
    @SerialName("topic_id") val topicId: String? = null,
    val title: String? = null,
    val pos: String? = null,
    val point: String? = null,
    val type: Long? = null,
    @SerialName("created_at") val createdAt: Long? = null,
) {
    /** The topic as the local topic store keeps it (RecordInfo turns it into a ChatTopic row). */
    fun toRecord(): RecordInfo = RecordInfo(topicId, title, pos, createdAt, point, type)
}
