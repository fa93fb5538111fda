package mime

import com.alrivik.chat.upload.UploadFile2

/**
 * The mime type sent with an uploaded chat file: the one the picker gave, else the one its
 * extension names, else a plain byte stream.
 */
class MimeTypeResolver private constructor() {

    fun getMimeType(file: UploadFile2): String {
        val given = file.mimeType
        if (!given.isNullOrEmpty()) return given
        val name = if (file.filePath.isNotEmpty()) file.filePath else file.fileName
        return MimeTypeHelper.getInstance().getMimeType(name) ?: DEFAULT_MIME_TYPE
    }

    companion object {
        const val DEFAULT_MIME_TYPE = "application/octet-stream"

        @JvmStatic
        val instance: MimeTypeResolver = MimeTypeResolver()

        @JvmStatic
        fun mimeType(file: UploadFile2): String = instance.getMimeType(file)
    }
}
