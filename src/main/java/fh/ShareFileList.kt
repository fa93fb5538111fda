package fh

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The updated-shares list of the cloud drive home page's share/save card, as the server's data
 * object carries it and the preferences keep it: the shares ([list]) and the list's metadata,
 * whose sort info tells whether two lists were sorted alike.
 */
@Serializable
data class ShareFileList(
    val list: List<FileCardItem>? = null,
    val metadata: ShareFileListMetadata? = null,
) {
    /** How the list is sorted (from [metadata]). */
    val sortInfo: ShareSortInfo?
        get() = metadata?.sortInfo
}

/** The metadata of a [ShareFileList]. */
@Serializable
data class ShareFileListMetadata(
    @SerialName("sort_info")
    val sortInfo: ShareSortInfo? = null,
)

/** The sort of a [ShareFileList]: the sort type the server applied. */
@Serializable
data class ShareSortInfo(
    @SerialName("sort_type")
    val sortType: String? = null,
)
