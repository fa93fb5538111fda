package app.serialization.schema

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * What a cloud drive share held when it was created (the share answer's "creation_snapshot"): the
 * number of files shared and the names of the first of them.
 */
@Serializable
data class ShareSnapshot2(
    @SerialName("file_count")
    val fileCount: Int = 0,
    @SerialName("file_names")
    val names: List<String> = emptyList(),
) {
    /** The number of files shared, as the share dialogs show it. */
    val count: Int
        get() = fileCount
}
