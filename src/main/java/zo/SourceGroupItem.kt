package zo

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One cited source of an answer as the source-reference request sends it: the key the answer
 * indexes it by, its blocks of web sources, and the request it came from.
 */
@Serializable
data class SourceGroupItem(
    val index_key: String? = null,
    @SerialName("block_list")
    val blockList: SourceBlockList? = null,
    val meta: SourceMeta? = null,
)
