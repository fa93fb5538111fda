package upload

/** The progress of one resource of a chat upload task: [progress] of [total] (percent by default). */
data class UploadProgress(
    val id: String,
    val progress: Int = 0,
    val total: Int = 100
)
