package recentfiles

import android.view.View
import app.clouddrive2.CloudDriveRouter
import clouddrive.homestat.CloudHomeStats

/**
 * Click on the "more" icon of the recent-files card header: reports the click, then opens the
 * full recent-files page.
 */
class AccountExitAction : (View) -> Unit {
    override fun invoke(view: View) {
        CloudHomeStats.reportMoreClick()
        CloudDriveRouter.openFlutterPage(
            "/clouddrive/recent_files",
            mapOf("title" to "最近文件", "fileSource" to "ex_offline_video"),
        )
    }
}
