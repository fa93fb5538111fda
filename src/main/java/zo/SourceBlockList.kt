package zo

import kotlinx.serialization.Serializable

/** The source blocks of one source group. */
@Serializable
data class SourceBlockList(
    val list: List<SourceBlock> = emptyList(),
)
