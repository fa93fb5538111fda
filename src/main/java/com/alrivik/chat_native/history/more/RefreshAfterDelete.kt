/*
 * Refreshes the window's list after a deletion, animating only the rows that changed.
 */
package com.alrivik.chat_native.history.more

import androidx.recyclerview.widget.DiffUtil
import historyui.SessionDiffCallback

// Reloads the sessions after a deletion and applies the difference to the adapter
internal suspend fun MoreChatHistoryListWindow.refreshAfterDelete() {
    val newSessionList = historyViewModel.loadSessionsAfterDelete(
        currentSessionId,
        sessionIds
    )
    // The diff is taken before sessionList is replaced, because it compares the old list against
    // the new one.
    val diffResult = DiffUtil.calculateDiff(
        SessionDiffCallback(
            sessionList,
            newSessionList
        )
    )
    sessionList = newSessionList
    // The adapter holds the new list before the updates are dispatched, so rebound rows read the
    // new data.
    adapter.setDataList(sessionList)
    diffResult.dispatchUpdatesTo(adapter)
    historyViewModel.updateSessions(sessionList)
    selectedSessionIds.clear()
    updateEmptyState()
}
