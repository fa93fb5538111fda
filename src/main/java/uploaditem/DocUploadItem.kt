package uploaditem

import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.entity.UploadItem

/**
 * A document attached to the chat input. [fromExternal] marks a file handed in from outside the
 * input (another app or page). Problems found with the file (for example code 1: too large) are
 * collected with [addError]; an item with errors is shown but not uploaded.
 */
class DocUploadItem(
    path: String,
    val fromExternal: Boolean,
    fileName: String?,
    var mimeType: String?,
    val size: Long
) : UploadItem(path) {

    private val errorCodes = mutableListOf<Int>()

    init {
        if (!fileName.isNullOrEmpty()) name = fileName
    }

    /** The problems found with the file, in the order they were found. */
    val errors: List<Int> get() = errorCodes

    fun addError(code: Int) {
        if (code !in errorCodes) errorCodes.add(code)
    }

    fun hasError(): Boolean = errorCodes.isNotEmpty()
}
