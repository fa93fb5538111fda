/*
 * Reports a click on the archive entry of the cloud drive home navigation, sending "0" for both
 * extra and blue_dot.
 */
package app.clouddrive.navi

import com.alrivik.feature.clouddrive.CloudDriveStats

class ArchiveNaviStats : () -> Unit {
    override fun invoke() {
        val stats = HashMap<String, String>()
        stats["extra"] = "0"
        stats["blue_dot"] = "0"
        CloudDriveStats.reportPageStat("page_clouddrive_home", "homepage", "navi", "archive", "navi_archive", null, stats)
    }
}
