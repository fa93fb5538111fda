/*
 * Describes an uploaded file by URL, material id, optional format and image metadata.
 */
package chat.bridge

import com.alrivik.chat.upload.ImageMetadata

data class RemoteFile(
    val url: String,
    val materialId: String,
    val format: String?,
    val meta: ImageMetadata
) : ViewEventListener
