/*
 * Logs a homepage "tool_click" stat, with the tool identified only by its tool_name string,
 * tool_order "12" and has_bubble "0", all fixed on every call.
 */
package app.clouddrive5

import com.alrivik.feature.clouddrive.CloudDriveStats

class ToolPdfConvertClickStat : () -> Unit {

    override fun invoke() {
        val hashMap = HashMap<String, String>()
        hashMap.put("tool_name", "PDF转换")
        hashMap.put("tool_order", "12")
        hashMap.put("has_bubble", "0")
        CloudDriveStats.statClick("page_clouddrive_home", "homepage", "tool", "click", "tool_click", null, hashMap)
    }
}
