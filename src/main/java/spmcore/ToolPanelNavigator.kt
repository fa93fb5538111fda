package spmcore

import android.view.View
import com.bririlin.browser.R

/** Binds spm data to a view, where the views below it find it when they build their own. */
object ToolPanelNavigator {

    @JvmStatic
    fun setSpmData(view: View, data: RouteNode?) {
        view.setTag(R.id.spm_data_tag, data)
    }
}
