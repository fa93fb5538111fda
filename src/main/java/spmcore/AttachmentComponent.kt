package spmcore

import android.view.View
import java.util.WeakHashMap

/**
 * Decides whether a view's exposure is reported: never for a config with disableExpo, and once
 * for each spm position a view shows; the data to report is kept for the view until it is taken.
 */
object AttachmentComponent {

    private val exposedSpm = WeakHashMap<View, String>()
    private val pending = WeakHashMap<View, RouteNode>()

    /** True when the exposure of [data] for [view] is to be reported; the data is kept for it. */
    @JvmStatic
    fun prepareExposure(view: View, config: BackClickListener, data: RouteNode): Boolean {
        if (config.disableExpo) {
            return false
        }
        synchronized(this) {
            if (exposedSpm[view] == data.spm) {
                return false
            }
            exposedSpm[view] = data.spm
            pending[view] = data
        }
        return true
    }

    /** The data kept for the view's exposure, taken once. */
    @JvmStatic
    fun takeExposure(view: View): RouteNode? = synchronized(this) { pending.remove(view) }
}
