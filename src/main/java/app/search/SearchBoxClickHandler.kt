/*
 * Handles a search-box click. A logged-out user only gets the login window. A logged-in user gets
 * a click stat, built from the common stats params plus an empty "preword", and then the search
 * page opens.
 */
package app.search

import android.util.Log
import android.view.View
import com.bririlin.clouddrive.homepage.maintab.view.card.searchentry.SearchEntryView
import com.bririlin.clouddrive.homepage.model.UserInfoProxy
import com.alrivik.feature.clouddrive.CloudDriveStats
import com.bririlin.clouddrive.flutter.CloudAppPlugin

class SearchBoxClickHandler : Function1<View, Unit> {
    override fun invoke(view: View) {
        val tabName = SearchEntryView.DEFAULT_MODE
        if (!UserInfoProxy.getInstance().isLoggedIn()) {
            UserInfoProxy.getInstance().showLoginWindow()
        } else {
            Log.e("initAlbumCard", "initAlbumCard: interrupt")
            val keyStr = "a2s0k.homepage.search_box.click"
            // Splitting "a2s0k.homepage.search_box.click" gives four parts, so k[1], k[2] and k[3]
            // are "homepage", "search_box" and "click".
            val k = keyStr.split(".")
            val map = CloudDriveStats.createStatsParams()
            map.putAll(
                CloudDriveStats.getCommonStatsParams()
            )
            map["preword"] = ""
            CloudDriveStats.statClick(
                "page_clouddrive_home",
                k[1], k[2], k[3], "search_box_click", null, map
            )
            CloudAppPlugin.openSearchPage()
        }
    }
}
