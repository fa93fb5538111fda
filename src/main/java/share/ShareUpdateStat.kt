/*
 * Reports a click on an item in the share updates tab. It collects the item's fields into a string
 * map, logs the map, then sends it as a page stat for the cloud drive home page.
 */
package share

import com.alrivik.feature.clouddrive.CloudDriveStats
import logging.LogLevel

object ShareUpdateStat {

    fun reportUpdateTabItemClick(
        shareId: String,
        title: String,
        sub1: String,
        sub2: String,
        position: String,
        tab2UpdateTime: String,
    ) {
        // Keys are fixed, and values are passed through exactly as given, including empty strings.
        val extra = HashMap<String, String>()
        extra["share_id"] = shareId
        extra["title"] = title
        extra["sub1"] = sub1
        extra["sub2"] = sub2
        extra["position"] = position
        extra["tab2_update_time"] = tab2UpdateTime
        LogLevel.DEFAULT.log("ShareSaveStatHelper", "statShareUpdateTabItemClick extra = $extra")
        CloudDriveStats.reportPageStat(
            "page_clouddrive_home",
            "homepage",
            "share",
            "updates",
            "share_updates",
            null,
            extra,
        )
    }
}
