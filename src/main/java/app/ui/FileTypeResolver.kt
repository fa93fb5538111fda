package app.ui

import app.filetype.FileExtensionSets
import com.alrivik.chat.upload.FileType
import com.alrivik.chat.upload.UploadFile2
import com.bririlin.qc.api.QcMimeType
import java.util.Locale

/**
 * The kind of a file the chat uploads (image, video, audio, document, other), from its name or
 * its MIME type, and the message MIME type it is sent under.
 */
object FileTypeResolver {

    /** The kind by the extension of the file name. */
    @JvmStatic
    fun resolveType(fileName: String?): FileType {
        val name = fileName ?: return FileType.other
        val dot = name.lastIndexOf('.')
        if (dot < 0 || dot == name.length - 1) return FileType.other
        val ext = name.substring(dot + 1).lowercase(Locale.ROOT)
        return when {
            FileExtensionSets.imageExtensions.contains(ext) -> FileType.image
            FileExtensionSets.videoExtensions.contains(ext) -> FileType.video
            FileExtensionSets.audioExtensions.contains(ext) -> FileType.audio
            FileExtensionSets.docExtensions.contains(ext) -> FileType.doc
            else -> FileType.other
        }
    }

    /** The kind by a MIME type ("image/png", "application/pdf" ...). */
    @JvmStatic
    fun resolve(mimeType: String): FileType {
        val mime = mimeType.lowercase(Locale.ROOT)
        return when {
            mime.startsWith("image/") -> FileType.image
            mime.startsWith("video/") -> FileType.video
            mime.startsWith("audio/") -> FileType.audio
            mime.startsWith("application/") || mime.startsWith("text/") -> FileType.doc
            else -> FileType.other
        }
    }

    /** The message MIME type of an upload: pictures and videos as such, anything else as a file. */
    @JvmStatic
    fun resolveMimeType(data: UploadFile2): String {
        val type = data.fileType
            ?: data.mimeType?.let { resolve(it) }
            ?: resolveType(data.fileName)
        return when (type) {
            FileType.image -> QcMimeType.IMAGE.type
            FileType.video -> QcMimeType.VIDEO.type
            else -> QcMimeType.FILE.type
        }
    }
}
