/*
 * Builds one analytics parameter map per continue-watching item and sends it as three events
 * through CloudDriveStats. Play and close clicks go through reportPageStat and include how long
 * the card was shown, while the show event goes through reportPageUpdate without it. Every event
 * carries the same item-derived fields, and no state is kept between calls.
 */
package com.bririlin.clouddrive.homepage.maintab.view.foreground.continuewatching

import com.alrivik.feature.clouddrive.CloudDriveStats
import java.util.Locale

internal object ContinueWatchingStats {

    private fun buildStatsParams(item: HomeVideoContinueWatchingItem, showTimeMs: Long?): HashMap<String, String> {
        val map = CloudDriveStats.createBaseParams()
        map["file_id"] = item.fid
        map["file_name"] = item.fileName
        // review_time is the percent watched, clamped and truncated: progress 30000 of 120000
        // gives 25, progress beyond the duration gives 100, and a duration of 0 or less gives 0.
        val reviewTime = if (item.duration <= 0L) 0L
        else item.playProgress.coerceIn(0L, item.duration) * 100 / item.duration
        map["review_time"] = reviewTime.toString()
        // Series and directory items count as continuous, compared ignoring case.
        val isContinuity = item.type.equals("series", ignoreCase = true) ||
                item.type.equals("directory", ignoreCase = true)
        map["classify"] = if (isContinuity) "1" else "0"
        map["file_type"] = item.mediaType
        // Doc and image items carry no time-length field.
        when (item.mediaType) {
            "audio" -> map["audio_timelength"] = item.duration.toString()
            "video" -> map["video_timelength"] = item.duration.toString()
        }
        if (showTimeMs != null) {
            // Locale.US keeps the decimal point fixed, so 2340 ms becomes "2.3".
            map["show_time"] = String.format(Locale.US, "%.1f", showTimeMs / 1000.0)
        }
        return map
    }

    fun reportPlayClick(item: HomeVideoContinueWatchingItem, showTimeMs: Long) {
        CloudDriveStats.reportPageStat(
            "page_clouddrive_home",
            "homepage",
            "continue",
            "play",
            "home_click_continue_play",
            null,
            buildStatsParams(item, showTimeMs)
        )
    }

    /**
     * This differs from reportPlayClick only in the event name.
     */
    fun reportCloseClick(item: HomeVideoContinueWatchingItem, showTimeMs: Long) {
        CloudDriveStats.reportPageStat(
            "page_clouddrive_home",
            "homepage",
            "continue",
            "play",
            "home_close_continue_play",
            null,
            buildStatsParams(item, showTimeMs)
        )
    }

    /**
     * No show time is passed, so this event has no show_time field.
     */
    fun reportShow(item: HomeVideoContinueWatchingItem) {
        CloudDriveStats.reportPageUpdate(
            "page_clouddrive_home",
            "homepage",
            "continue",
            "play",
            "home_show_continue_play",
            null,
            buildStatsParams(item, null)
        )
    }
}
