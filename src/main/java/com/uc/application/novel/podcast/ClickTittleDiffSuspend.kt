/*
 * Runs the diff computation off the caller's thread, then applies the new list and its updates
 * back on the caller's context.
 */
package com.uc.application.novel.podcast

import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import podcast.PlayListItem

/**
 * podcast clickTittle 列表 diff 流程：
 * - 计算阶段放在 [Dispatchers.Default]（后台线程）
 * - 数据替换与 dispatchUpdatesTo 回到调用者线程执行
 */
internal suspend fun clickTittleDiffSuspend(
    adapter: RecyclerView.Adapter<*>,
    stat: ListStat,
    oldList: List<PlayListItem>,
    deleteList: List<PlayListItem>?,
    itemAdapter: PodCastPlayListViewImpl.ItemAdapter
) {
    val (newList, result) = withContext(Dispatchers.Default) {
        clickTittleComputeDiff(oldList, deleteList, stat)
    }
    // The adapter must hold newList before dispatchUpdatesTo sends its notify calls, or rebinding
    // would read stale positions.
    itemAdapter.replaceItems(newList)
    result.dispatchUpdatesTo(adapter)
}
