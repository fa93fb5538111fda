package chatentry

import com.bririlin.qc.api.QcMimeType
import com.alrivik.chat.upload.FileType
import com.alrivik.chat.upload.UploadFile2

/**
 * The chat content type an uploaded file is sent as: an image (by its kind, or by its mime type
 * when the kind is unknown) goes as an image, anything else as a document.
 */
object ChatEntryManager {

    @JvmStatic
    fun getMimeType(file: UploadFile2): String {
        val type = file.fileType
        val isImage = if (type != null) {
            type == FileType.image
        } else {
            file.mimeType?.startsWith("image/") == true
        }
        return if (isImage) QcMimeType.IMAGE.type else QcMimeType.FILE.type
    }
}
