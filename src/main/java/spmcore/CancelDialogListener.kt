package spmcore

import android.view.View
import java.lang.ref.WeakReference

/**
 * Binds the data of provider views (pages) as they register and keeps the last one bound: a page
 * registered after it takes it as the data it was reached from. A page whose view is gone no
 * longer counts.
 */
object CancelDialogListener {

    private val bound = ArrayList<Pair<WeakReference<View>, RouteNode>>()

    @JvmStatic
    fun bindSpmData(view: View, data: RouteNode) {
        ToolPanelNavigator.setSpmData(view, data)
        synchronized(bound) {
            bound.removeAll { it.first.get() == null || it.first.get() === view }
            bound.add(Pair(WeakReference(view), data))
        }
    }

    /** The data of the provider bound last whose view is still alive, or null. */
    @JvmStatic
    fun currentProviderData(): RouteNode? {
        synchronized(bound) {
            bound.removeAll { it.first.get() == null }
            return bound.lastOrNull()?.second
        }
    }
}
