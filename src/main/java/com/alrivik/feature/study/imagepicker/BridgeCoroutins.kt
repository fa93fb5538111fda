/*
 * Updates a RecyclerView adapter from an old list of item view models to a new one, and records
 * timing stats for each update. It takes one of three routes: it announces a pure append, it diffs
 * only the leading overlap and inserts the rest, or it diffs the whole list. launchDiffPart drives
 * the flow, using areLeadingItemsSame, getPartDiffSize and shouldUsePartDiff to pick the route and
 * partDiff to apply a diff. Every function first checks the surgeon field, and when that field
 * supports the function's id, it forwards the arguments there and skips its own body. All stats go
 * into one shared recorder, which reportStats sends and then clears.
 */
package com.alrivik.feature.study.imagepicker

import android.os.SystemClock
import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.alrivik.filepicker.model.BaseItemViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import listdiff.ListDiffCallback
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.math.min

// Hot-patch hook, set by the surgeon runtime through its field name
@Transient
private var `$surgeonFlag`: ISurgeon? = null

/**
 * Stores the value in the shared recorder, where it stays until the next reportStats call sends
 * and clears it.
 */
fun recordStat(key: String, value: Long) {
    var surgeon = `$surgeonFlag`
    if (InstrumentAPI.support(surgeon, "2")) {
        surgeon!!.`surgeon$dispatch`("2", arrayOf<Any>(key, value))
        return
    }


    stats.putLong(key, value)
}

/**
 * Returns the single shared recorder itself, so writes made through it appear in the next report.
 */
fun getStats(): StatsRecorder {
    var surgeon = `$surgeonFlag`
    if (InstrumentAPI.support(surgeon, "1")) {
        return (surgeon!!.`surgeon$dispatch`("1", arrayOf<Any>()) as StatsRecorder)
    }


    return stats
}

fun clearStats() {
    var surgeon = `$surgeonFlag`
    if (InstrumentAPI.support(surgeon, "4")) {
        surgeon!!.`surgeon$dispatch`("4", arrayOf<Any>())
        return
    }


    stats.clear()
}

/**
 * Sends the recorder's contents as one event and then clears it, so each report carries only the
 * values written since the previous report.
 */
fun reportStats() {
    var surgeon = `$surgeonFlag`
    if (InstrumentAPI.support(surgeon, "5")) {
        surgeon!!.`surgeon$dispatch`("5", arrayOf<Any>())
        return
    }


    val recorder = stats
    CameraStatTracker.reportEvent(
        "image_picker_adapter_update_notify_diff_data_list",
        recorder.toMap()
    )
    recorder.clear()
}

/**
 * Launches in the owner's lifecycle scope, so the update runs on the main thread and is cancelled
 * when the lifecycle is destroyed. Each callback runs before the matching adapter notification,
 * which lets the caller swap in the new data first.
 */
fun <T : BaseItemViewModel> LifecycleOwner.launchDiffPart(
    firstVisiblePos: Int,
    lastVisiblePos: Int,
    oldDatas: List<T>,
    newDatas: MutableList<T>,
    adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>,
    @MainThread diffCallback: (List<T>) -> Unit,
    @MainThread insertCallback: (Int, Int) -> Unit,
): Job {
    var surgeon = `$surgeonFlag`
    if (InstrumentAPI.support(surgeon, "6")) {
        return (surgeon!!.`surgeon$dispatch`(
            "6",
            arrayOf(
                this,
                firstVisiblePos,
                lastVisiblePos,
                oldDatas,
                newDatas,
                adapter,
                diffCallback,
                insertCallback
            )
        ) as Job)
    }


    // Taken before the launch, so total_part_time also counts the wait before the coroutine
    // starts.
    val begin = SystemClock.elapsedRealtime()
    return lifecycleScope.launch {
        val oldSize = oldDatas.size
        val newSize = newDatas.size
        // This is the append route, where the old items form an unchanged prefix of the new list.
        // For example, old 20 and new 35 give an insert of 15 items at position 20, and equal
        // lists give a count of 0.
        if (areLeadingItemsSame(oldDatas, newDatas)) {
            val insertStart = oldDatas.size
            val insertCount = newDatas.size - oldDatas.size
            insertCallback.invoke(oldDatas.size, insertCount)
            adapter.notifyItemRangeInserted(insertStart, insertCount)
            SystemClock.elapsedRealtime()
            getStats().apply {
                putInt("old_size", oldDatas.size)
                putInt("new_size", newDatas.size)
                putLong("total_part_time", SystemClock.elapsedRealtime() - begin)
                // Tag 3 marks the append-only route.
                putInt("list_diff_tag", 3)
            }
            reportStats()
            return@launch
        }
        // 1: leading part diffed, remainder inserted; 2: whole list diffed
        var diffTag = 0
        // The new list is passed first, but only the two sizes matter to the result.
        val diffSize = getPartDiffSize(newDatas, oldDatas)
        if (shouldUsePartDiff(
                firstVisiblePos, lastVisiblePos, newDatas, oldDatas, diffSize
            )
        ) {
            val p1Begin = SystemClock.elapsedRealtime()
            // A view over newDatas that covers only the overlap. With old 120 and new 100 it holds
            // 100 items, and the diff removes the 20 extra old rows. With old 30 and new 80 it
            // holds 30 items, and 50 are left to insert.
            val p1DiffDatas = newDatas.subList(0, min(oldDatas.size, newDatas.size))
            val listCopyBegin = SystemClock.elapsedRealtime()
            partDiff(adapter, oldDatas, p1DiffDatas, diffCallback)
            val p1End = SystemClock.elapsedRealtime()
            val insertCount = p1DiffDatas.size
            val insertRemains = newDatas.size - p1DiffDatas.size
            // This is only positive when the new list is longer than the old one.
            if (insertRemains > 0) {
                insertCallback.invoke(insertCount, insertRemains)
                adapter.notifyItemRangeInserted(insertCount, insertRemains)
            }
            val p1InsertEnd = SystemClock.elapsedRealtime()
            getStats().apply {
                // Covers the leading-item check and the choice of route, from launch until this
                // point.
                putLong("list_diff_compare_time", p1Begin - begin)
                putLong("part_list_time", listCopyBegin - p1Begin)
                putLong("part_diff_1", p1End - listCopyBegin)
                putLong("insert_cost", p1InsertEnd - p1End)
            }
            diffTag = 1
        } else {
            val p2Begin = SystemClock.elapsedRealtime()
            // The whole-list route diffs all of newDatas against oldDatas in one pass.
            partDiff(adapter, oldDatas, newDatas, diffCallback)
            getStats().putLong("part_diff", SystemClock.elapsedRealtime() - p2Begin)
            diffTag = 2
        }
        getStats().putInt("old_size", oldDatas.size)
        getStats().putInt("new_size", newDatas.size)
        getStats().putLong("total_part_time", SystemClock.elapsedRealtime() - begin)
        getStats().putInt("list_diff_tag", diffTag)
        reportStats()
    }
}

/**
 * Computes the diff with move detection on Dispatchers.Default, then resumes on the caller's
 * context. It hands newDatas to diffCallback before dispatching the updates, so the adapter
 * already holds the new list when it is notified. When the call is forwarded, the continuation is
 * passed along, and the handler's return value decides whether this call returns at once or
 * suspends.
 */
suspend fun <T : BaseItemViewModel> partDiff(
    adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>,
    oldDatas: List<T>,
    newDatas: MutableList<T>,
    @MainThread diffCallback: (List<T>) -> Unit,
): Unit {
    var surgeon = `$surgeonFlag`
    if (InstrumentAPI.support(surgeon, "8")) {
        return suspendCoroutineUninterceptedOrReturn<Unit> { continuation ->
            surgeon!!.`surgeon$dispatch`(
                "8", arrayOf(
                    adapter, oldDatas, newDatas, diffCallback, continuation
                )
            )
        }
    }


    val listCopyBegin = SystemClock.elapsedRealtime()
    val diffCallBack = ListDiffCallback(oldDatas, newDatas)
    val diffResult = withContext(Dispatchers.Default) {
        DiffUtil.calculateDiff(diffCallBack, true)
    }
    val p1End = SystemClock.elapsedRealtime()
    oldDatas.size
    newDatas.size
    diffCallback.invoke(newDatas)
    diffResult.dispatchUpdatesTo(adapter)
}

/**
 * Returns true only when the old list has at most 1000 items, the new list is at least as long,
 * and every old item matches the new item at the same index. An empty old list yields true, so the
 * whole new list becomes an insert at position 0.
 */
fun <T : BaseItemViewModel> areLeadingItemsSame(
    oldDatas: List<T>,
    newDatas: MutableList<T>,
): Boolean {
    var surgeon = `$surgeonFlag`
    if (InstrumentAPI.support(surgeon, "7")) {
        return (surgeon!!.`surgeon$dispatch`(
            "7", arrayOf(
                oldDatas, newDatas
            )
        ) as Boolean)
    }



    // The size cap bounds the linear scan below, and a shorter new list can never be a pure
    // append.
    if (oldDatas.size > 1000 || newDatas.size < oldDatas.size) {
        return false
    }
    repeat(oldDatas.size) {
        val from: T = oldDatas[it]
        val to: T = newDatas[it]
        if (!isSameItem(from, to)) {
            return false
        }
    }
    return true
}

fun isSameItem(
    oldItem: BaseItemViewModel,
    newItem: BaseItemViewModel,
): Boolean {
    var surgeon = `$surgeonFlag`
    if (InstrumentAPI.support(surgeon, "12")) {
        return (surgeon!!.`surgeon$dispatch`(
            "12", arrayOf(
                oldItem, newItem
            )
        ) as Boolean)
    }


    // Both identity and content must match, so an item with the same identity but changed content
    // counts as different.
    return oldItem.areItemsTheSame(newItem) && oldItem.areContentsTheSame(newItem)
}

fun getPartDiffSize(
    dataList: List<BaseItemViewModel>,
    mDataList: List<BaseItemViewModel>,
): Int {
    var surgeon = `$surgeonFlag`
    if (InstrumentAPI.support(surgeon, "14")) {
        return (surgeon!!.`surgeon$dispatch`(
            "14", arrayOf(
                dataList, mDataList
            )
        ) as Int)
    }


    // Returns the overlap length capped at 50. For example, sizes 30 and 200 give 30, and sizes
    // 120 and 200 give 50.
    return min(
        50, min(dataList.size, mDataList.size)
    )
}

/**
 * Chooses the partial diff only when the last visible row is below 50 and either a list is shorter
 * than 50 or some of the first 50 pairs differ. If all 50 leading pairs match, it returns false
 * and the whole list is diffed. visibleFirst is used only in forwarded calls.
 */
fun shouldUsePartDiff(
    visibleFirst: Int,
    visibleLast: Int,
    dataList: List<BaseItemViewModel>,
    oldDatas: List<BaseItemViewModel>,
    diffSize: Int,
): Boolean {
    var surgeon = `$surgeonFlag`
    if (InstrumentAPI.support(surgeon, "11")) {
        return (surgeon!!.`surgeon$dispatch`(
            "11", arrayOf(
                visibleFirst, visibleLast, dataList, oldDatas, diffSize
            )
        ) as Boolean)
    }


    // The last visible position has to lie within the first 50 items
    val visibleSurgeon = `$surgeonFlag`
    // This visibility test can be forwarded on its own, separately from the whole method.
    val hasValidVisibleItem = if (InstrumentAPI.support(visibleSurgeon, "13")) {
        visibleSurgeon!!.`surgeon$dispatch`("13", arrayOf(visibleFirst, visibleLast)) as Boolean
    } else {
        visibleLast < 50
    }
    if (!hasValidVisibleItem) {
        return false
    }
    // Below 50, the overlap is the whole shorter list, so the partial diff is taken without
    // comparing any items.
    if (diffSize < 50) {
        return true
    }
    // diffSize is exactly 50 here, so both lists hold at least 50 items and at most 50 pairs are
    // compared.
    repeat(diffSize) {
        val from: BaseItemViewModel = oldDatas[it]
        val to: BaseItemViewModel = dataList[it]
        if (!isSameItem(from, to)) {
            return true
        }
    }
    return false
}

/**
 * One recorder shared by all functions here, including overlapping updates, and reportStats
 * empties it after each report.
 */
private val stats = StatsRecorder()
