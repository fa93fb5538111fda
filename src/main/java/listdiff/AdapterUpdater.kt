package listdiff

import android.webkit.ValueCallback
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.alrivik.filepicker.model.BaseItemViewModel

/**
 * Replaces an adapter's items with new ones and tells the adapter only what changed. The callback
 * gets the kind of update, as the picker's list-diff statistics count it: 3 when the old items
 * stay the head of the new list and the rest is appended, 2 when the lists were diffed.
 */
object AdapterUpdater {

    @JvmStatic
    fun dispatchUpdate(
        adapter: RecyclerView.Adapter<*>,
        oldItems: MutableList<BaseItemViewModel>,
        newItems: MutableList<BaseItemViewModel>,
        callback: ValueCallback<Int>?,
    ) {
        val old = ArrayList(oldItems)
        if (isAppendOnly(old, newItems)) {
            val insertCount = newItems.size - old.size
            oldItems.clear()
            oldItems.addAll(newItems)
            if (insertCount > 0) {
                adapter.notifyItemRangeInserted(old.size, insertCount)
            }
            callback?.onReceiveValue(3)
            return
        }
        val diffResult = DiffUtil.calculateDiff(ListDiffCallback(old, newItems), true)
        // The items are swapped before the updates go out, so the adapter's notify calls see the new list.
        oldItems.clear()
        oldItems.addAll(newItems)
        diffResult.dispatchUpdatesTo(adapter)
        callback?.onReceiveValue(2)
    }

    private fun isAppendOnly(old: List<BaseItemViewModel>, new: List<BaseItemViewModel>): Boolean {
        if (new.size < old.size) {
            return false
        }
        for (i in old.indices) {
            val from = old[i]
            val to = new[i]
            if (!(from.areItemsTheSame(to) && from.areContentsTheSame(to))) {
                return false
            }
        }
        return true
    }
}
