package zo

import kotlinx.serialization.Serializable

/** What the sources were found for: the request (and its query rewrite) and the signal url. */
@Serializable
data class SourceMeta(
    val query_rewrite_info: String? = null,
    val requestId: String? = null,
    val signal_post_url: String? = null,
)
