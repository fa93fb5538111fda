/*
 * Sends the cloud drive homepage tool_click stat for this tool, tool_order "11", has_bubble "0".
 */
package app.clouddrive.navi

import com.alrivik.feature.clouddrive.CloudDriveStats

class QuickTransferToolStats : () -> Unit {
    override fun invoke() {
        val stats = HashMap<String, String>()
        stats["tool_name"] = "快传"
        stats["tool_order"] = "11"
        stats["has_bubble"] = "0"
        CloudDriveStats.reportPageStat("page_clouddrive_home", "homepage", "tool", "click", "tool_click", null, stats)
    }
}
