package attachment

/**
 * A file attached to a chat message that is sent with it: its server file id, name, type
 * (extension), size in bytes, and the url it can be read from.
 */
data class AttachmentInfo(
    val fileId: String? = null,
    val fileName: String? = null,
    val fileType: String? = null,
    val fileSize: Long = 0L,
    val url: String? = null,
)
