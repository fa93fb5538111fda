/*
 * After one second, removes a trailing failure item and tells the adapter that only that position
 * was removed.
 */
package com.alrivik.chat_native.history.more

import historyui.FailureItem
import kotlinx.coroutines.delay

internal suspend fun MoreChatHistoryListWindow.showLoadFailure() {
    delay(1000)
    val lastIndex = displayList.size - 1
    if (lastIndex >= 0 && displayList[lastIndex] is FailureItem) {
        displayList = displayList.toMutableList().apply {
            removeAt(lastIndex)
        }
        historyAdapter.setDataList(displayList)
        historyAdapter.notifyItemRemoved(lastIndex)
    }
}
