package clouddrive.home

import androidx.recyclerview.widget.RecyclerView

/**
 * Rebinds every item of [adapter]; [refreshAdapters] posts it on [recyclerView] when the list is
 * computing its layout and may not be notified at once.
 */
class NotifyAdapterRunnable(
    private val recyclerView: RecyclerView,
    private val adapter: RecyclerView.Adapter<*>
) : Runnable {
    override fun run() {
        // The list may have been given another adapter while this waited.
        if (recyclerView.adapter === adapter) {
            adapter.notifyItemRangeChanged(0, adapter.itemCount)
        }
    }
}
