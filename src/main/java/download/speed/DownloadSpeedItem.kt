/*
 * Tracks one record's timing, last reported size, suggestion text and whether a speed race
 * happened.
 */
package download.speed

data class DownloadSpeedItem (
    val recordId: String,
    var startTime: Long,
    var lastUpdateTime: Long = 0,
    var lastUpdateSize: Long = 0,
    var dlSuggestion:String,
    var hasSpeedRace: Boolean = false
)
