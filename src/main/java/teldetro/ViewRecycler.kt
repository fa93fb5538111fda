/*
 * Receives finished inflations, queues each view in the shared pool under its layout id, then logs
 * that id's live count.
 */
package teldetro

import android.view.View
import java.lang.ref.SoftReference

class ViewRecycler : ViewInflater.ViewReadyCallback {

    override fun onViewInflated(layoutResId: Int, view: View) {
        val viewInflater = ViewInflater.instance

        val viewPool = ViewInflater.getViewPool(viewInflater)
        viewPool.getOrCreateList(layoutResId).offer(SoftReference(view))

        viewInflater.log("mViewCache + 1, viewsAvailableCount:" + ViewInflater.getViewPool(viewInflater).countAvailable(layoutResId))
    }

}
