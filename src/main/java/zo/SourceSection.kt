package zo

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A section of a source block: its web pages, and the web source's sequence and type. */
@Serializable
data class SourceSection(
    @SerialName("web_source_list")
    val webSourceList: WebSourceList? = null,
    val web_source_seq: String? = null,
    val web_source_type: String? = null,
)
