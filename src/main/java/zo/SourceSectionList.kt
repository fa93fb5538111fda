package zo

import kotlinx.serialization.Serializable

/** The sections of one source block. */
@Serializable
data class SourceSectionList(
    val list: List<SourceSection> = emptyList(),
)
