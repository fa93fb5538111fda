package chat

/**
 * An image sent with a chat question: a local file to upload, or an image already online
 * (previewUrl and originUrl); width and height are 0 when unknown.
 */
data class ImageAttachment(
    val localPath: String?,
    val width: Int = 0,
    val height: Int = 0,
    val previewUrl: String? = null,
    val originUrl: String? = null,
)
