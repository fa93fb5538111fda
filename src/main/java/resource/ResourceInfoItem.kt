package resource

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One resource (image) of a question while it uploads, as kept in the question's metaData under
 * "resource_infos": its [key] (the upload id), its [size], [width] and [height] when known, the
 * upload [progress] and whether the upload [isFinished]. The keys are those the chat page reads
 * back from "resource_infos" (id, file_size, width, height, progress).
 */
@Serializable
data class ResourceInfoItem(
    @SerialName("is_finished")
    val isFinished: Boolean? = null,
    @SerialName("file_size")
    val size: Long? = null,
    @SerialName("id")
    val key: String? = null,
    @SerialName("width")
    val width: Int? = null,
    @SerialName("height")
    val height: Int? = null,
    @SerialName("progress")
    val progress: Int? = null,
)
