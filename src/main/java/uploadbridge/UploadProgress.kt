package uploadbridge

/** The progress (0..1) of one file of a chat upload task, with the image size when it is an image. */
data class UploadProgress(
    val finished: Boolean,
    val id: String,
    val progress: Float,
    val size: Long,
    val path: String?,
    val width: Int?,
    val height: Int?
)
