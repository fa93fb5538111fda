package uploaditem

import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.entity.UploadItem

/**
 * An image attached to the chat input, with its size, suffix and mime type. [fromExternal] marks a
 * file handed in from outside the input. [preview] shows it as a preview; [source] names where it
 * came from. Problems found with it (unsupported format, too large ...) are collected with
 * [addError]; an item with errors is shown but not uploaded.
 */
class ImageItem2(
    path: String,
    val fromExternal: Boolean,
    val size: Long,
    val fileSuffix: String?,
    var mimeType: String?
) : UploadItem(path) {

    var preview: Boolean = false

    private val errorCodes = mutableListOf<Int>()

    /** The problems found with the image, in the order they were found. */
    val errors: List<Int> get() = errorCodes

    fun addError(code: Int) {
        if (code !in errorCodes) errorCodes.add(code)
    }

    fun hasError(): Boolean = errorCodes.isNotEmpty()
}
