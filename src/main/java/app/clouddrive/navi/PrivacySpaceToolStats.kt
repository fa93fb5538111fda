/*
 * Reports a homepage tool_click for this tool at tool_order "8", with has_bubble set to "0".
 */
package app.clouddrive.navi

import com.alrivik.feature.clouddrive.CloudDriveStats

class PrivacySpaceToolStats : () -> Unit {
    override fun invoke() {
        val stats = HashMap<String, String>()
        stats["tool_name"] = "隐私空间"
        stats["tool_order"] = "8"
        stats["has_bubble"] = "0"
        CloudDriveStats.reportPageStat("page_clouddrive_home", "homepage", "tool", "click", "tool_click", null, stats)
    }
}
