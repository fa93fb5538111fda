package clouddrive.home

import android.view.View
import com.bririlin.clouddrive.homepage.maintab.view.head.HomeHeaderView
import com.alrivik.feature.clouddrive.CloudDriveStats
import com.bririlin.clouddrive.flutter.CloudAppPlugin

class HomeSearchClickListener : View.OnClickListener {

    override fun onClick(v: View) {
        val anchor = HomeHeaderView.DEFAULT_VALUE
        CloudAppPlugin.openSearchPage()

        val keyPoint =
            "a2s0k.homepage.function.search"
        val nodes = keyPoint.split(".")
        val params = CloudDriveStats.getCommonParams()
        val extraParams = CloudDriveStats.getExtraParams()
        params.putAll(extraParams)
        CloudDriveStats.sendEvent(
            "page_clouddrive_home",
            nodes[1],
            nodes[2],
            nodes[3],
            "function_search",
            null,
            params
        )
    }
}
