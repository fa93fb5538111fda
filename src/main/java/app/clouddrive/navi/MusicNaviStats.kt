/*
 * Reports a click on the music entry of the cloud drive home navigation, with extra and blue_dot
 * both sent as "0".
 */
package app.clouddrive.navi

import com.alrivik.feature.clouddrive.CloudDriveStats

class MusicNaviStats : () -> Unit {
    override fun invoke() {
        val stats = HashMap<String, String>()
        stats["extra"] = "0"
        stats["blue_dot"] = "0"
        CloudDriveStats.reportPageStat("page_clouddrive_home", "homepage", "navi", "music", "navi_music", null, stats)
    }
}
