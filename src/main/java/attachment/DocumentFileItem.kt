package attachment

/**
 * A document (not an image) in the input bar's attachment list: its local path or server file id,
 * name, type and size, how its upload stands ([uploadStatus]) and whether it can be sent
 * ([validationCode]).
 */
open class DocumentFileItem(
    val filePath: String?,
    val fileName: String?,
    val fileType: String?,
    val fileSize: Long,
    var fileId: String? = null,
) {
    private var uploadStatus: Int = UPLOAD_WAITING
    private var validationCode: Int = VALID

    /** One of the UPLOAD_ constants. */
    fun uploadStatus(): Int = uploadStatus

    fun setUploadStatus(status: Int) {
        uploadStatus = status
    }

    /** [VALID], [INVALID_FAILED] or [INVALID_UNSUPPORTED]. */
    fun validationCode(): Int = validationCode

    fun setValidationCode(code: Int) {
        validationCode = code
    }

    /** The document as the attachment a message carries. */
    fun toAttachmentInfo(url: String? = null): AttachmentInfo =
        AttachmentInfo(fileId = fileId, fileName = fileName, fileType = fileType, fileSize = fileSize, url = url)

    companion object {
        /** Not yet uploaded (the upload has not started or is running). */
        const val UPLOAD_WAITING = 0

        /** The upload failed. */
        const val UPLOAD_FAILED = 4

        /** Uploaded; the document can be sent. */
        const val UPLOAD_SUCCESS = 8

        /** The document can be sent. */
        const val VALID = 0

        /** The document failed its check (its upload failed). */
        const val INVALID_FAILED = 1

        /** The document's type is not supported. */
        const val INVALID_UNSUPPORTED = 2
    }
}
