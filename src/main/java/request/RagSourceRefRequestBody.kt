package request

import kotlinx.serialization.Serializable
import zo.SourceGroupItem

/**
 * The body of the request asking where an answer's sources are cited: the answer's qa id and the
 * sources (web pages) the answer used.
 */
@Serializable
data class RagSourceRefRequestBody(
    val qa_id: String? = null,
    val ai_source: List<SourceGroupItem> = emptyList(),
)
