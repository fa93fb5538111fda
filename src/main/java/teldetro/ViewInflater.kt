package teldetro

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * Inflates the community's list item layouts, serving views inflated ahead of time when it has
 * them: a preload ([inflate] with a count) inflates views off the main thread through
 * [LayoutPreloader] into a [ViewPool] (soft references, oldest first); a later [inflate] of the
 * same layout takes one from the pool, or inflates it on the spot when none is left.
 */
class ViewInflater private constructor() {

    /** Inflates a layout asynchronously and hands the view to the callback. */
    interface ViewInflater {
        fun inflate(context: Context, parent: ViewGroup?, layoutResId: Int, callback: ViewReadyCallback)
    }

    /** Receives a view inflated ahead of time. */
    interface ViewReadyCallback {
        fun onViewInflated(layoutResId: Int, view: View)
    }

    private val viewPool = ViewPool()

    /** The inflater that preloads views; [LayoutPreloader] unless replaced. */
    var preloader: teldetro.ViewInflater.ViewInflater = LayoutPreloader

    /** A pooled view of the layout when one is left, else the layout inflated now. */
    fun inflate(context: Context, parent: ViewGroup? = null, layoutId: Int): View {
        val pooled = viewPool.acquireView(layoutId)
        if (pooled != null && pooled.parent == null) {
            log("mViewCache hit, viewsAvailableCount:" + viewPool.countAvailable(layoutId))
            return pooled
        }
        return LayoutInflater.from(context).inflate(layoutId, parent, false)
    }

    /** Preloads [count] views of the layout into the pool, inflated off the main thread. */
    fun inflate(context: Context, parent: ViewGroup?, layoutId: Int, count: Int) {
        val recycler = ViewRecycler()
        repeat(count) {
            preloader.inflate(context, parent, layoutId, recycler)
        }
    }

    fun clear() {
        viewPool.clear()
    }

    fun log(message: String) {
        Log.d(TAG, message)
    }

    companion object {
        private const val TAG = "ViewInflater"

        @JvmField
        val instance = teldetro.ViewInflater()

        @JvmField
        val INSTANCE = instance

        @JvmField
        val DEFAULT = instance

        @JvmStatic
        fun getViewPool(inflater: teldetro.ViewInflater): ViewPool = inflater.viewPool

        /** The shared inflater's [inflate]; the parent may be left out. */
        fun inflate(context: Context, parent: ViewGroup? = null, layoutId: Int): View =
            instance.inflate(context, parent, layoutId)

        /** For Java callers: [inflate] of the given inflater (the last two values are not used). */
        @JvmStatic
        fun inflate(inflater: teldetro.ViewInflater, context: Context, parent: ViewGroup?, layoutId: Int, flags: Int, unused: Any?): View =
            inflater.inflate(context, parent, layoutId)

        @JvmStatic
        fun inflateDefault(inflater: teldetro.ViewInflater, context: Context, parent: ViewGroup?, layoutId: Int, flags: Int, unused: Any?): View =
            inflater.inflate(context, parent, layoutId)
    }
}
