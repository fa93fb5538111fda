/*
 * Per-record speed state: start time, last size sample, suggestion and race flag.
 */
package app.download.speed

data class DownloadSpeedItem(
    val recordId: String,
    val startTime: Long,
    var lastUpdateTime: Long = 0,
    var lastUpdateSize: Long = 0,
    var dlSuggestion: String,
    var hasSpeedRace: Boolean = false
)
