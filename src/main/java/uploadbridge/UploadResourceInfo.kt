package uploadbridge

/** One finished file of a chat upload task: whether it passed, and what the server gave it. */
data class UploadResourceInfo(
    val success: Boolean,
    val resKey: String?,
    val name: String?,
    val ext: String?,
    val url: String?,
    val size: Long?,
    val localPath: String?,
    val progress: Int?,
    val progressMax: Int?
)
