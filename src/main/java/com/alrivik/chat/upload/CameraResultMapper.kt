package com.alrivik.chat.upload

import android.net.Uri
import android.webkit.MimeTypeMap
import chat.bridge.ChatFileItem
import com.alrivik.chat.qk_export.FileSourceType
import java.io.File
import java.util.Locale

/** Turns what the camera or picker gave into files ready to upload. */
object CameraResultMapper {

    /** The mapper itself, for callers that hold it as a value. */
    @JvmStatic
    val mapper: CameraResultMapper
        get() = this

    /** A local path from a file uri or path. */
    @JvmStatic
    fun mapPath(path: String): String =
        if (path.startsWith("file://")) Uri.parse(path).path ?: path else path

    /** The last part of the path or url, without query. */
    @JvmStatic
    fun getFileName(url: String): String {
        val clean = url.substringBefore('?').substringBefore('#')
        return clean.substringAfterLast('/').ifEmpty { clean }
    }

    /** The MIME type its extension names, or "application/octet-stream". */
    @JvmStatic
    fun getMimeType(url: String): String {
        val ext = getFileName(url).substringAfterLast('.', "").lowercase(Locale.ROOT)
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext) ?: "application/octet-stream"
    }

    private fun typeOf(name: String, mime: String): FileType = when {
        mime.startsWith("image/") -> FileType.image
        mime.startsWith("video/") -> FileType.video
        mime.startsWith("audio/") -> FileType.audio
        name.substringAfterLast('.', "").lowercase(Locale.ROOT) in DOC_SUFFIXES -> FileType.doc
        else -> FileType.other
    }

    /** The picked item as a file to upload. */
    @JvmStatic
    fun toUploadFile(item: ChatFileItem): UploadFile2 {
        val path = mapPath(item.filePath ?: "")
        val name = getFileName(path)
        val mime = getMimeType(path)
        val size = File(path).takeIf { it.exists() }?.length() ?: 0L
        return UploadFile2(
            fileType = typeOf(name, mime),
            mimeType = mime,
            filePath = path,
            fileName = name,
            sizeBytes = size,
            sourceType = FileSourceType.UNKNOWN,
        )
    }

    fun map(result: CameraCaptureResult): UploadResult = toUploadResult(result)

    @JvmStatic
    fun toUploadResult(result: CameraCaptureResult): UploadResult =
        UploadResult(result.code, result.items.map { toUploadFile(it) })

    private val DOC_SUFFIXES = setOf("pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "txt", "md", "csv")
}
