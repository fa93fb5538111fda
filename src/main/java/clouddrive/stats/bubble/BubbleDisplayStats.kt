/*
 * Reports that a bubble was shown on the cloud-drive home page, sending the default stat
 * parameters plus the bubble type and position.
 */
package clouddrive.stats.bubble

import com.alrivik.feature.clouddrive.CloudDriveStats

/**
 * 气泡展示统计
 */
object BubbleDisplayStats {

    fun reportBubbleDisplay(bubbleType: String, pos: String) {
        val pageName = "page_clouddrive_home"
        // Splitting gives four parts, "a2s0k", "homepage", "bubble" and "display"; only indices 1
        // to 3 are sent, so the first part is left out.
        val spmList = "a2s0k.homepage.bubble.display".split(".")
        val spmPos0 = spmList[1]
        val spmPos1 = spmList[2]
        val spmPos2 = spmList[3]
        val arg1 = "bubble_display"

        val params = CloudDriveStats.newParams().apply {
            putAll(CloudDriveStats.defaultParams())
            // These puts come after the defaults, so they replace any default entries with the
            // same key.
            put("bubble_type", bubbleType)
            put("pos", pos)
        }
        CloudDriveStats.sendEvent(
            pageName,
            spmPos0,
            spmPos1,
            spmPos2,
            arg1,
            null,
            params
        )
    }
}
