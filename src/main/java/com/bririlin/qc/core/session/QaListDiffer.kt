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
    val changes = mutableListOf<DiffOp<T>>()
    // Both lists are indexed directly here and in the update callback, so neither may change until
    // dispatch has finished.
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
    // Each callback appends at most one entry, whatever its count.
    val callback = object : UpdateCallback {

        override fun onInserted(position: Int, newItemPosition: Int, count: Int) {
            changes.add(
                DiffOp.Insert(
                    position,
                    newList[newItemPosition]
                )
            )
        }

        override fun onChanged(position: Int, count: Int, payload: Any?) {
            // A batch is only logged; one entry is still recorded for position.
            if (count != 1) {
                LogHub.instance.report("never happened, not support change batch now", null)
            }
            changes.add(
                DiffOp.Update(
                    position,
                    oldList[position]
                )
            )
        }

        // Moves are logged and dropped; nothing is added to changes.
        override fun onMoved(fromPosition: Int, toPosition: Int) {
            LogHub.instance.report("never happened, not support move now", null)
        }

        override fun onRemoved(position: Int, count: Int) {
            if (count != 1) {
                LogHub.instance.report("never happened, not support delete batch now", null)
            }
            changes.add(
                DiffOp.Removed(
                    position,
                    oldList[position]
                )
            )
        }
    }
    val diffResult = ListDiffer.Companion.calculateDiff(callBack)
    // changes is filled only during dispatch, so this must run before the return.
    diffResult.dispatchUpdatesTo(callback)
    // Never null here; an empty list means no differences were found.
    return changes
}
}
