/*
 * Each call of this function object sends one page stat to CloudDriveStats for the doc entry of
 * the cloud drive home page.
 */
package app.clouddrive.navi

import com.alrivik.feature.clouddrive.CloudDriveStats
import java.util.HashMap

class NaviDocStatsAction : () -> Unit {
    override fun invoke() {
        ((HashMap<String, String>()).also {
            it["extra"] = "0"
            it["blue_dot"] = "0"
        }).let {
            CloudDriveStats.reportPageStat(
                "page_clouddrive_home",
                "homepage",
                "navi",
                "doc",
                "navi_doc",
                null,
                it
            )
        }
    }
}
