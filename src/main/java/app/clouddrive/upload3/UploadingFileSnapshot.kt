package app.clouddrive.upload3

/**
 * Keeps a record's total size and uploaded size together under its recordId.
 */
data class UploadingFileSnapshot(
    val recordId: String,
    val fileSize: Long,
    val uploadedSize: Long,
)
