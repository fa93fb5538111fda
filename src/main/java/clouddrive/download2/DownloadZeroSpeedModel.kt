/*
 * Last speed update of one download, carried as the obj of zero-speed check messages.
 */
package clouddrive.download2

data class DownloadZeroSpeedModel(
    val recordId: String,
    val sessionID: String,
    var updateType: Int,
    var updateTime: Long
)
