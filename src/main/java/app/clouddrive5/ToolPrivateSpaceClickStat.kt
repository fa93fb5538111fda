/*
 * Logs a homepage "tool_click" stat, with the tool identified only by its tool_name string,
 * tool_order "8" and has_bubble "0", all fixed on every call.
 */
package app.clouddrive5

import com.alrivik.feature.clouddrive.CloudDriveStats

class ToolPrivateSpaceClickStat : () -> Unit {

    override fun invoke() {
        val hashMap = HashMap<String, String>()
        hashMap.put("tool_name", "隐私空间")
        hashMap.put("tool_order", "8")
        hashMap.put("has_bubble", "0")
        CloudDriveStats.statClick("page_clouddrive_home", "homepage", "tool", "click", "tool_click", null, hashMap)
    }
}
