/*
 * Turns two lists into a flat list of insert, update and remove operations using ListDiffer. The
 * caller supplies item-identity and content comparisons, and a diff callback applies them to both
 * lists by position. An update callback appends DiffOp entries to one shared list while the result
 * is dispatched. Moves are only reported to LogHub and produce no entry, and batch changes or
 * removals are reported but still expanded item by item.
 */
package com.bririlin.qc.core.session

import functional.BiFunction2
import listdiff.ListDiffer
import listdiff.UpdateCallback
import log.LogHub

object QaListDiffer {
/**
 * 计算新旧列表的差异，返回插入、变更、删除的条目
 */
fun <T : Any> diff(
    oldList: List<T>,
    newList: List<T>,
    compareItemSame: BiFunction2<T, T, Boolean>,
    compareContentSame: BiFunction2<T, T, Boolean>,
): List<DiffOp<T>> {
    // This accumulator is shared with the update callback. It is complete only after
    // dispatchUpdatesTo returns, and its order follows the dispatch order.
    val changes = mutableListOf<DiffOp<T>>()
    // Both comparisons index the two lists by position, so neither list may change while the diff
    // runs.
    val callBack = object : ListDiffer.Callback() {
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {



            return compareContentSame.invoke(
                oldList[oldItemPosition],
                newList[newItemPosition]
            )
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return compareItemSame.invoke(
                oldList[oldItemPosition],
                newList[newItemPosition]
            )
        }

        override fun getNewListSize(): Int {
            return newList.size
        }

        override fun getOldListSize(): Int {
            return oldList.size
        }
    }
    // Insert, change and remove callbacks append one entry per item in their count.
    val callback = object : UpdateCallback {

        // With position 3, newItemPosition 5 and count 2, this records Insert(3, newList[5]) and
        // then Insert(4, newList[6]).
        override fun onInserted(position: Int, newItemPosition: Int, count: Int) {
            for (i in 0 until count) {
                changes.add(
                    DiffOp.Insert(
                        position + i,
                        newList[newItemPosition + i]
                    )
                )
            }
        }

        override fun onChanged(position: Int, count: Int, payload: Any?) {
            // A batch is logged; one entry is recorded per item.
            if (count != 1) {
                LogHub.instance.report("never happened, not support change batch now", null)
            }
            // Each Update carries the item read from oldList at the reported position, not the
            // item from newList.
            for (i in 0 until count) {
                changes.add(
                    DiffOp.Update(
                        position + i,
                        oldList[position + i]
                    )
                )
            }
        }

        override fun onMoved(fromPosition: Int, toPosition: Int) {
            LogHub.instance.report("never happened, not support move now", null)
        }

        override fun onRemoved(position: Int, count: Int) {
            if (count != 1) {
                LogHub.instance.report("never happened, not support delete batch now", null)
            }
            // Walks backwards, so position 2 with count 3 records Removed entries for 4, 3 and
            // then 2, each holding the old item.
            for (i in count - 1 downTo 0) {
                changes.add(
                    DiffOp.Removed(
                        position + i,
                        oldList[position + i]
                    )
                )
            }
        }
    }
    // The diff must be calculated before dispatch, because dispatching is what fills changes.
    val diffResult = ListDiffer.Companion.calculateDiff(callBack)
    diffResult.dispatchUpdatesTo(callback)
    return changes
}
}
