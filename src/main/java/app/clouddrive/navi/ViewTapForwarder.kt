/*
 * Same forwarding as the click variant: any view invocation runs the item's click callback.
 */
package app.clouddrive.navi

import android.view.View
import functional.Callback2

class ViewTapForwarder(
    private val action: IconGridAdapter.MainPageItem
) : Callback2<View, Unit> {
    override fun invoke(view: View) {
        action.clickCallback.invoke()
    }
}
