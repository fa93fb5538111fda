package cardmodel

/**
 * A group of resources a card shows (one entry of "resource_infos"): its picture size, id, url and
 * md5, and the [resourceInfos] it holds (the group's "results").
 */
data class ResourceGroup(
    val width: Int = 0,
    val resourceId: String = "",
    val resourceInfos: List<ResourceInfo> = emptyList(),
    val url: String = "",
    val height: Int = 0,
    val md5: String = "",
)
