/*
 * Reports a tool_click on the cloud drive homepage for this tool, with tool_order "6" and
 * has_bubble "0".
 */
package app.clouddrive.navi

import com.alrivik.feature.clouddrive.CloudDriveStats

class NovelToolStats : () -> Unit {
    override fun invoke() {
        val stats = HashMap<String, String>()
        stats["tool_name"] = "小说"
        stats["tool_order"] = "6"
        stats["has_bubble"] = "0"
        CloudDriveStats.reportPageStat("page_clouddrive_home", "homepage", "tool", "click", "tool_click", null, stats)
    }
}
