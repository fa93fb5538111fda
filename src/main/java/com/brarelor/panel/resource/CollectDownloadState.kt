/*
 * Handles one download-state update for a node. It re-stores the node's initial history entries as
 * manually selected and passes them to the items callback. When the download is ready, it renders
 * if the node is selected, then ends the given scope.
 */
package com.brarelor.panel.resource

import android.text.TextUtils
import ui.NodeUiWrapper
import com.bririlin.kmp_ai_studio.http.data.NodeWrapper
import com.bririlin.kmp_ai_studio.image_editor_v2.download.DownloadState2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive

internal suspend fun <T : Any?> FlatResourceViewModel<T>.collectDownloadState(
    sc: CoroutineScope,
    it: DownloadState2,
    nodeWrapper: NodeWrapper,
    nodeUIWrapper: NodeUiWrapper,
    render: suspend () -> Unit,
    recordOpDes: () -> Unit
) {
    // Ignores updates after the scope has been cancelled.
    if (!sc.isActive) return;
    // Copies with manualSelected set to true; the list is re-stored only when it is non-empty and
    // its first node id is non-empty.
    val list = initialHistory[nodeWrapper.nodeId]
        ?.map { it.copy(manualSelected = true) }

    if (!list.isNullOrEmpty() && !TextUtils.isEmpty(list[0].nodeWrapper.nodeId)) {
        val nodeId = list[0].nodeWrapper.nodeId
        initialHistory[nodeId] = list
    }
    // The callback also receives null when no history exists for this node.
    onItemsCallback?.invoke(list)

    if (it is DownloadState2.DownloadReady) {
        // 当前节点下载就绪后才渲染，随后结束监听
        if (nodeUIWrapper.isSelected) {
            render()
            recordOpDes()
        }
        // Cancelled even when isSelected is false.
        sc.cancel()
    }
}
