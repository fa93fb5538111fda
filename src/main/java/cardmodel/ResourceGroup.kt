package cardmodel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A group of resources a card shows (one entry of "resource_infos"): its picture size, id, url and
 * md5, and the [resourceInfos] it holds (the group's "results").
 */
@Serializable
data class ResourceGroup(
    val width: Int = 0,
    @SerialName("id")
    val resourceId: String = "",
    @SerialName("results")
    val resourceInfos: List<ResourceInfo> = emptyList(),
    val url: String = "",
    val height: Int = 0,
    val md5: String = "",
)
