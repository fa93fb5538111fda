/*
 * Holds a record's total size, last update time and optional video resolution.
 */
package download.speed

data class DownloadRunningInfoSummary (
    val recordId: String,
    val taskTotalSize: Long,
    var lastUpdateTime: Long,
    val videoResolution: String?,
)
