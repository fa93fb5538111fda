/*
 * Invoking this function object reports one page stat to CloudDriveStats for the image entry in
 * the cloud drive home page navigation.
 */
package app.clouddrive.navi

import com.alrivik.feature.clouddrive.CloudDriveStats
import java.util.HashMap

class NaviImageStatsAction : () -> Unit {
    override fun invoke() {
        ((HashMap<String, String>()).also {
            it["extra"] = "0"
            it["blue_dot"] = "0"
        }).let {
            CloudDriveStats.reportPageStat(
                "page_clouddrive_home",
                "homepage",
                "navi",
                "image",
                "navi_image",
                null,
                it
            )
        }
    }
}
