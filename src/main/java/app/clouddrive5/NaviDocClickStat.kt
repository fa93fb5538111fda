/*
 * Logs a click stat for the homepage "navi" area with item "doc", sending extra and blue_dot as
 * "0" every time.
 */
package app.clouddrive5

import com.alrivik.feature.clouddrive.CloudDriveStats

class NaviDocClickStat : () -> Unit {

    override fun invoke() {
        val hashMap = HashMap<String, String>()
        hashMap.put("extra", "0")
        hashMap.put("blue_dot", "0")
        CloudDriveStats.statClick("page_clouddrive_home", "homepage", "navi", "doc", "navi_doc", null, hashMap)
    }
}
