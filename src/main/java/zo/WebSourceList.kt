package zo

import kotlinx.serialization.Serializable

/** The web pages of one source section. */
@Serializable
data class WebSourceList(
    val list: List<WebSourceEntry> = emptyList(),
)
