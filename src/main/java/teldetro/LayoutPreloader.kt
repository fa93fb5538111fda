/*
 * Singleton inflater that passes layout inflation to one shared asynchronous inflater and relays
 * each finished view to the given callback through an adapter.
 */
package teldetro

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.norveza.platform.widgets.quark.preload.AsyncLayoutInflatePlus

object LayoutPreloader : ViewInflater.ViewInflater {

    var inflater: AsyncLayoutInflatePlus? = null

    override fun inflate(
        context: Context,
        parent: ViewGroup?,
        layoutResId: Int,
        callback: ViewInflater.ViewReadyCallback
    ) {
        val t = this
        // Built from the first call's context and reused for all later calls, whatever context
        // they pass.
        if (t.inflater == null) {
            t.inflater = AsyncLayoutInflatePlus(context)
        }
        val asyncInflater = t.inflater!!
        asyncInflater.inflate(layoutResId, parent, InflateCallbackAdapter(callback))
    }

    private class InflateCallbackAdapter(private val callback: ViewInflater.ViewReadyCallback) :
        AsyncLayoutInflatePlus.OnInflateFinishedListener {
        override fun onInflateFinished(view: View?, resId: Int, parent: ViewGroup?) {
            // The view is asserted non-null, so a null result throws here.
            callback.onViewInflated(resId, view!!)
        }
    }

}
