package pi

/**
 * The answer of one material upload (see upload.UploaderProvider): the server's code ("0" is
 * success) and message, and the stored material with its urls.
 */
data class UploadResult(
    val code: String? = null,
    val message: String? = null,
    val materialId: String? = null,
    val materialUrl: String? = null,
    val materialCdnUrl: String? = null,
    val fileName: String? = null,
    val fileType: String? = null,
    /** The uploaded file's url. */
    val url: String? = null,
    /** The uploaded file's path in the store. */
    val path: String? = null,
    val previewUrl: String? = null
)
