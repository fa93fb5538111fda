/*
 * Hides the storage-limit view when its close button is tapped, then reports the click as a
 * CloudDriveStats event.
 */
package app.clouddrive.home2

import android.view.View
import com.bririlin.clouddrive.homepage.maintab.view.foreground.StorageLimitExceededView
import com.alrivik.feature.clouddrive.CloudDriveStats

/**
 * Space 关闭按钮被点击
 */
class SpaceCloseClickListener(private val storageView: StorageLimitExceededView) :
    View.OnClickListener {
    override fun onClick(v: View) {
        // 隐藏 StorageView
        storageView.hide()

        // 统计
        val statmap = "a2s0k.homepage.space.close".split(".")
        // Common parameters go in first, so the extra parameters and space_title overwrite any
        // duplicate keys.
        val maps = CloudDriveStats.commonParams()
        maps.putAll(CloudDriveStats.extraParams())
        maps["space_title"] = "cms_cloud_none_space_guide"
        // Split elements 1 to 3 (homepage, space and close) fill the middle event arguments.
        CloudDriveStats.trackEvent(
            "page_clouddrive_home",
            statmap[1],
            statmap[2],
            statmap[3],
            "space_close",
            null,
            maps
        )
    }
}
