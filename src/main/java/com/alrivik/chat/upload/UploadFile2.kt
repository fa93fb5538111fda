package com.alrivik.chat.upload

import com.alrivik.chat.qk_export.FileSourceType
import java.io.File
import java.util.Locale
import java.util.UUID

/**
 * A file picked for a chat, as the uploader sees it: where it is, what it is and how big, where it
 * came from, and the keys the upload and the review give it. Several names read the same value,
 * for the callers that use them.
 */
data class UploadFile2(
    val fileType: FileType? = null,
    val mimeType: String? = null,
    val filePath: String = "",
    val fileName: String = "",
    val resourceId: String? = null,
    val sizeBytes: Long = 0L,
    val sizeDisplay: String? = null,
    val isOri: Boolean = true,
    val metadata: ImageMetadata? = null,
    val sourceType: FileSourceType = FileSourceType.UNKNOWN,
    val sourceTag: String? = null,
    /** The id of the file within its upload session. */
    val id: String = UUID.randomUUID().toString().replace("-", "")
) {
    /** The key of the file on the server once uploaded. */
    var remoteKey: String? = null

    /** The key the review of the file answered with. */
    var resKey: String? = null

    /** Extra values that handlers attach (such as the compressed copy under "image_compress"). */
    val extras: MutableMap<String, Any?> = mutableMapOf()

    /** Extra facts that go with the file into the message. */
    var extraInfo: Map<String, String>? = null

    val path: String get() = filePath
    val type: FileType? get() = fileType
    val name: String get() = fileName
    val displayName: String get() = fileName
    val source: FileSourceType get() = sourceType
    val fileSize: Long get() = sizeBytes
    val size: Long? get() = sizeBytes
    val taskId: String get() = id
    val fileId: String get() = id

    /** The id under which the web cache holds the file, else its own id. */
    val cacheId: String get() = resourceId ?: id

    /** The lower-case extension of the file name, or null when it has none. */
    val suffix: String?
        get() = fileName.substringAfterLast('.', "").lowercase(Locale.ROOT).ifEmpty { null }

    /** Whether the file is on this device. */
    val isLocal: Boolean get() = filePath.isNotEmpty() && File(filePath).exists()

    /** The facts kept with the file (see [metadata]). */
    val meta: ImageMetadata? get() = metadata

    /** Width of the image as shown, 0 when unknown. */
    val width: Int get() = metadata?.progress ?: 0

    /** Height of the image as shown, 0 when unknown. */
    val height: Int get() = metadata?.total ?: 0
}
