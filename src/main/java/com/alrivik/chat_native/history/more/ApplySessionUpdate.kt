/*
 * Rebuilds UI items from a new session list, diffs them against the shown ones, updates the
 * adapter and saves the result for cold start.
 */
package com.alrivik.chat_native.history.more

import androidx.recyclerview.widget.DiffUtil
import com.uc.sdk.ulog.ULog
import historyui.SessionDiffCallback

internal suspend fun MoreChatHistoryListWindow.applySessionUpdate(newList: List<MoreChatHistoryListViewModel.ChatHistorySingleSessionResult>)  {
    val newUIList = historyViewModel.buildUiDataList(currentSessionId, newList)
    // The diff needs the old displayList, so it runs before that field is replaced.
    val diffResult = DiffUtil.calculateDiff(SessionDiffCallback(displayList, newUIList))
    ULog.i("MoreChatHistoryListView", "update session list result: $diffResult, newUIList: ${newUIList.size}")
    sessionList = newList
    displayList = newUIList
    historyAdapter.setDataList(displayList)
    diffResult.dispatchUpdatesTo(historyAdapter)

    historyViewModel.saveColdStartHistory(displayList)
}
