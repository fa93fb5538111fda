package chatupload

import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.entity.SearchFileItem

/**
 * A document handed to the chat input by the file picker: a local file (its path) or a cloud
 * drive file, which also carries the drive's resource key. [format] is the extension, [title] the
 * name shown and [size] the size in bytes.
 */
class ChatUploadFile(
    path: String,
    val isLocalItem: Boolean,
    format: String?,
    title: String?,
    size: Long
) : SearchFileItem(path, false, size, format, title) {

    /** The resource key of a cloud drive file: the file's id on the server. */
    fun setResKey(resKey: String?) {
        fileId = resKey
    }

    /** Records a problem found with the file (1: too large). */
    fun setErrorCode(code: Int) {
        errorType = code
    }
}
