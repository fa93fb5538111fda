/*
 * Each invocation reports one page stat to CloudDriveStats for the video entry in the cloud drive
 * home page navigation, with fixed arguments.
 */
package app.clouddrive.navi

import com.alrivik.feature.clouddrive.CloudDriveStats
import java.util.HashMap

class NaviVideoStatsAction : () -> Unit {
    override fun invoke() {
        ((HashMap<String, String>()).also {
            it["extra"] = "0"
            it["blue_dot"] = "0"
        }).let {
            CloudDriveStats.reportPageStat(
                "page_clouddrive_home",
                "homepage",
                "navi",
                "video",
                "navi_video",
                null,
                it
            )
        }
    }
}
