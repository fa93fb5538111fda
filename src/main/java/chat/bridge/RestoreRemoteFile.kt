/*
 * Describes a remote file to restore by URL and image metadata, with optional ids.
 */
package chat.bridge

import com.alrivik.chat.upload.ImageMetadata

data class RestoreRemoteFile(
    val url: String,
    val fid: String? = null,
    val materialId: String? = null,
    val meta: ImageMetadata
) :ViewEventListener
