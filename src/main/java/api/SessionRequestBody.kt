package api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The body of the session list query: how many sessions, the key, the paging (cursor, order, page
 * size, sort field), the ids of the sessions wanted (comma separated), the fields to return and
 * the 0/1 flags for detail and debug log; and the list filters (one session, a topic, pinned or
 * unread only, deleted included, session states) with whether it is a refresh.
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
    @SerialName("session_id")
    val sessionId: String? = null,
    @SerialName("topic_id")
    val topicId: String? = null,
    @SerialName("pinned_only")
    val pinnedOnly: Boolean? = null,
    @SerialName("unread_only")
    val unreadOnly: Boolean? = null,
    @SerialName("include_deleted")
    val includeDeleted: Boolean = false,
    @SerialName("is_refresh")
    val isRefresh: Boolean = false,
    val states: List<String>? = null,
)
