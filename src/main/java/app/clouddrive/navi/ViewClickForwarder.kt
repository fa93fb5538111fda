/*
 * Runs the item's click callback whenever invoked with a view; the view itself is ignored.
 */
package app.clouddrive.navi

import android.view.View
import functional.Callback2

class ViewClickForwarder(
    private val action: IconGridAdapter.MainPageItem
) : Callback2<View, Unit> {
    override fun invoke(view: View) {
        action.clickCallback.invoke()
    }
}
