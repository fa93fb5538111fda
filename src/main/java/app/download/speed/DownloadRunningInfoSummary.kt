/*
 * Holds a record's total size, resolution and last update time.
 */
package app.download.speed

data class DownloadRunningInfoSummary(
    val recordId: String,
    val taskTotalSize: Long,
    var lastUpdateTime: Long,
    val videoResolution: String?
)
