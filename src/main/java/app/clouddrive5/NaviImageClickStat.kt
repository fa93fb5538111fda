/*
 * Logs a click stat for the homepage "navi" area with item "image", sending extra and blue_dot as
 * "0" on every call.
 */
package app.clouddrive5

import com.alrivik.feature.clouddrive.CloudDriveStats

class NaviImageClickStat : () -> Unit {

    override fun invoke() {
        val hashMap = HashMap<String, String>()
        hashMap.put("extra", "0")
        hashMap.put("blue_dot", "0")
        CloudDriveStats.statClick("page_clouddrive_home", "homepage", "navi", "image", "navi_image", null, hashMap)
    }
}
