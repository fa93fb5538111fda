package request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The body of the chat history search: the bizs to search in, the query, the most hits wanted,
 * where the search came from and the tags that filter the hits.
 */
@Serializable
data class SearchHistoryRequest(
    @SerialName("biz_ids")
    val bizIds: List<String>,
    val query: String,
    val limit: Int,
    val source: String? = null,
    @SerialName("filter_tags")
    val filterTags: List<String>? = null,
)
