/*
 * Reports a click on a share-updates tab item. The six arguments are copied into an extra map
 * under the same names, logged at debug level, then committed through CloudDriveStats with fixed
 * page and event identifiers.
 */
package share.stats

import app.log.FallbackDelegatingLogger
import com.alrivik.feature.clouddrive.CloudDriveStats

object ShareUpdateStats {

    // 分享更新-tab点击
    fun sendShareUpdateStat(share_id: String, title: String, sub1: String, sub2: String, position: String, tab2_update_time: String) {
        val extra = HashMap<String, String>()
        extra["share_id"] = share_id
        extra["title"] = title
        extra["sub1"] = sub1
        extra["sub2"] = sub2
        extra["position"] = position
        extra["tab2_update_time"] = tab2_update_time

        FallbackDelegatingLogger.debug("ShareSaveStatHelper", "statShareUpdateTabItemClick extra = ${extra}")
        CloudDriveStats.commitStat("page_clouddrive_home", "homepage", "share", "updates", "share_updates", null, extra)
    }
}
