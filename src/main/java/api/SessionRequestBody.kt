package api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The body of the session list query: how many sessions, the key, the paging (cursor, order, page
 * size, sort field), the ids of the sessions wanted (comma separated), the fields to return and
 * the 0/1 flags for detail and debug log.
 */
@Serializable
data class SessionRequestBody(
    val limit: Int? = null,
    val key: String,
    @SerialName("with_count")
    val withCount: Boolean = false,
    val cursor: String? = null,
    val order: String? = null,
    @SerialName("page_size")
    val pageSize: Int? = null,
    @SerialName("sort_by")
    val sortBy: String? = null,
    @SerialName("session_ids")
    val sessionIds: String? = null,
    val fields: List<String>? = null,
    @SerialName("include_detail")
    val includeDetail: Int = 0,
    @SerialName("debug_log")
    val debugLog: Int = 0,
    @SerialName("search_key")
    val searchKey: Boolean? = null,
)
