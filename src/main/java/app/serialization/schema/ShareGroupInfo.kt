package app.serialization.schema

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** One page of the group conversation list. */
@Serializable
data class ShareGroupInfo(
    @SerialName("has_more") val hasMore: Boolean = false,
    @SerialName("conversations") val conversations: List<ChatMessage> = emptyList(),
)
