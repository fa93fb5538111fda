/*
 * Caches inflated views per layout resource id as queues of soft references, so the collector may
 * reclaim idle views; acquireView takes from the head, while ViewRecycler adds at the tail.
 */
package teldetro

import android.util.SparseArray
import android.view.View
import java.lang.ref.SoftReference
import java.util.LinkedList

class ViewPool {

    private val views = SparseArray<LinkedList<SoftReference<View>>>()

    // Skips references whose views have already been collected.
    private fun pollView(list: LinkedList<SoftReference<View>>): View? {
        if (list.isEmpty()) {
            return null
        }
        // Each step pops one reference; for [cleared, cleared, live] two are discarded and the
        // third is returned.
        val view = list.pop().get()
        return view ?: pollView(list)
    }

    fun clear() {
        views.clear()
    }

    fun acquireView(inflateResId: Int): View? {
        val list = getOrCreateList(inflateResId)
        return pollView(list)
    }

    /**
     * An unknown id gets a new empty list stored in the array, so a plain lookup also registers
     * the id.
     */
    fun getOrCreateList(layoutResId: Int): LinkedList<SoftReference<View>> {
        val list = views[layoutResId]
        return if (list == null) {
            val list1 = LinkedList<SoftReference<View>>()
            views[layoutResId] = list1
            list1
        } else {
            list
        }
    }

    // Counts live views and drops cleared references along the way.
    fun countAvailable(layoutResId: Int): Int {
        // Example: [live, cleared, live] returns 2 and leaves two entries.
        val iterator = getOrCreateList(layoutResId).iterator()
        var count = 0
        while (iterator.hasNext()) {
            if (iterator.next().get() == null) {
                iterator.remove()
            } else {
                count++
            }
        }
        return count
    }

}
