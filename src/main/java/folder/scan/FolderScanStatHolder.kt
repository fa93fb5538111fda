/*
 * Mutable record of one folder scan's figures: time costs, retry and efficient-scan counts,
 * maximum wait, final result and the task id, each starting at zero, false or empty.
 */
package folder.scan

data class FolderScanStatHolder(
    var initialScanIndex: Int = 0,
    var downloadListReqTimeCost: Long = 0L,
    var firstTaskQueryTimeCost: Long = 0L,
    var firstScanTimeCost: Long = 0L,
    var totalScanTimeCost: Long = 0L,
    var totalTaskQueryTimeCost: Long = 0L,
    var totalScanRetryCounts: Long = 0L,
    var totalScanEfficientCounts: Long = 0L,
    var maxScanWaitTime: Long = 0L,
    var finallyScanResult: Boolean = false,
    var taskId: String = ""
)
