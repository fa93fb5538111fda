/*
 * On click, opens the search page with source "home", then reports a page stat built from the base
 * parameters plus the account parameters.
 */
package app.clouddrive.home

import android.view.View
import com.bririlin.clouddrive.flutter.CloudAppPlugin
import com.alrivik.feature.clouddrive.CloudDriveStats

class SearchClickListener : View.OnClickListener {
    override fun onClick(view: View) {
        CloudAppPlugin.openSearchPage(source = "home")
        val spmId = "a2s0k.homepage.function.search"
        // Splitting gives ["a2s0k", "homepage", "function", "search"]. Indexes 1 to 3 become the
        // stat's three middle arguments.
        val arr = spmId.split(".")
        val params: HashMap<String, String> = CloudDriveStats.createBaseParams()
        params.putAll(CloudDriveStats.createAccountParams())
        CloudDriveStats.reportPageStat("page_clouddrive_home", arr[1], arr[2], arr[3], "function_search", null, params)
    }
}
