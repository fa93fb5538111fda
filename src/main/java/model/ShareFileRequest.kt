package model

import kotlinx.serialization.Serializable

/**
 * The body of a request that exports chat content as a shared file: the content in markdown,
 * the title of the file, and the file type to export to.
 */
@Serializable
data class ShareFileRequest(
    val content: String,
    val title: String,
    val type: String,
)
