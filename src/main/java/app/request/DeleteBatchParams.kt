package app.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The body of the request that deletes several sessions of one biz at once. */
@Serializable
data class DeleteBatchParams(
    @SerialName("session_ids")
    val sessionIds: List<String>,
    @SerialName("biz_id")
    val bizId: String,
)
