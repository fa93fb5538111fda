/*
 * Logs and traces how local history loading ended, and shows the local result only when nothing
 * real is displayed and no cold-start data exists.
 */
package com.alrivik.chat_native.history.more

import com.uc.sdk.ulog.ULog
import com.alrivik.chat.trace.TraceRecord
import historyui.EmptyPlaceholderItem

internal suspend fun MoreChatHistoryListWindow.recordLocalLoadFinish(
    localLoadResult: List<MoreChatHistoryListViewModel.ChatHistorySingleSessionResult>,
    traceInfo: TraceRecord,
    fromWhere: String,
    localLoadStart: Long
) {
    ULog.i("MoreChatHistoryListView", "本地数据加载完成，size: ${localLoadResult.size}")
    traceInfo.params["local_size"] = localLoadResult.size.toString()

    // Loading is hidden early only for loads from a window state change, while the animation runs
    // and the local result is non-empty.
    if (fromWhere == "onWindowStateChange" && lottieAnimationView.isAnimating && localLoadResult.isNotEmpty()) {
        hideLoading()
    }

    // An empty list, or one holding just the empty placeholder, counts as nothing shown.
    if ((displayList.isEmpty() || (displayList.size == 1 && displayList[0] is EmptyPlaceholderItem)) && coldStartData == null) {
        ULog.i("MoreChatHistoryListView", "加载本地数据进行展示")
        if (localLoadResult.isNotEmpty()) {
            handleLoadLocalSuc(localLoadResult)
            val cost = System.currentTimeMillis() - localLoadStart
            ULog.i("MoreChatHistoryListView", "本地数据加载完成，耗时: ${cost}ms")
            traceInfo.params["local_duration"] = cost.toString()
            traceInfo.params["local_load_result"] = "true"
        } else {
            traceInfo.params["local_duration"] = (System.currentTimeMillis() - localLoadStart).toString()
            traceInfo.params["local_load_result"] = "false"
        }
    }
}
