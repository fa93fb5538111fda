/*
 * Rebuilds the history list after a delete, applies the change as a diff and persists it. It then
 * clears the pending delete ids and hides loading.
 */
package com.alrivik.chat_native.history.more

import androidx.recyclerview.widget.DiffUtil
import historyui.SessionDiffCallback
import kotlinx.coroutines.launch

/**
 * 删除成功后的 UI 刷新。
 *
 * 说明：
 * - 构建新的 UI 列表并计算 diff，应用到列表适配器
 * - 保存冷启动历史数据，清空待删除会话 ID，隐藏加载状态
 */
fun MoreChatHistoryListWindow.updateWhenDeleteSuc() {
    historyViewModel.viewModelScope.launch {
        val list = historyViewModel.buildUiDataList(
            selectedId = currentSessionId,
            sessionList = sessionList
        )
        val oldDisplayList = displayList
        // The diff compares the old list with the new one before displayList is replaced, so the
        // adapter can animate only the removed rows.
        val result = DiffUtil.calculateDiff(SessionDiffCallback(oldDisplayList, list))
        displayList = list
        historyAdapter.setDataList(displayList)
        result.dispatchUpdatesTo(historyAdapter)
        historyViewModel.saveColdStartHistory(displayList)
        // Cleared only after the new list has been saved.
        deletedSessionIds.clear()
        hideLoading()
    }
}
