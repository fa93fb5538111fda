/*
 * Rebuilds UI items from the stored session list with the current selection, redraws the whole
 * adapter and hides loading.
 */
package com.alrivik.chat_native.history.more

internal suspend fun MoreChatHistoryListWindow.handleLoadLocalSuc(newList: List<MoreChatHistoryListViewModel.ChatHistorySingleSessionResult>) {
    displayList = historyViewModel.buildUiDataList(
        selectedId = currentSessionId,
        sessionList = sessionList
    )
    historyAdapter.setDataList(displayList)
    historyAdapter.notifyDataSetChanged()

    hideLoading()
}
