package listdiff

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback

/**
 * Computes the difference of two lists (through [DiffUtil], without move detection) and hands it
 * out as [UpdateCallback] steps.
 */
class ListDiffer private constructor() {

    /** Says how the two lists compare: their sizes and whether two items or their contents are the same. */
    abstract class Callback : DiffUtil.Callback()

    class DiffResult internal constructor(
        private val result: DiffUtil.DiffResult,
        private val newListSize: Int,
        private val oldListSize: Int,
    ) {

        /**
         * Passes the steps that turn the old list into the new one to [callback]. They come from
         * the end of the list toward its start, so while they run the list is the old list's
         * unchanged head followed by the new list's finished tail; an insertion at a position
         * therefore takes the new items just before that tail.
         */
        fun dispatchUpdatesTo(callback: UpdateCallback) {
            var currentSize = oldListSize
            result.dispatchUpdatesTo(object : ListUpdateCallback {
                override fun onInserted(position: Int, count: Int) {
                    val tailStart = newListSize - (currentSize - position)
                    callback.onInserted(position, tailStart - count, count)
                    currentSize += count
                }

                override fun onRemoved(position: Int, count: Int) {
                    callback.onRemoved(position, count)
                    currentSize -= count
                }

                override fun onMoved(fromPosition: Int, toPosition: Int) {
                    callback.onMoved(fromPosition, toPosition)
                }

                override fun onChanged(position: Int, count: Int, payload: Any?) {
                    callback.onChanged(position, count, payload)
                }
            })
        }
    }

    companion object {

        @JvmStatic
        fun calculateDiff(callback: Callback): DiffResult {
            val result = DiffUtil.calculateDiff(callback, false)
            return DiffResult(result, callback.newListSize, callback.oldListSize)
        }
    }
}
