package com.brarelor.panel.resource

import android.text.TextUtils
import com.bririlin.kmp_ai_studio.http.data.NodeWrapper
import com.bririlin.kmp_ai_studio.image_editor_v2.download.DownloadState2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.f1_2
import kotlinx.coroutines.isActive
import ui.NodeUiWrapper

private suspend fun ResourceViewModel<*>.applyNodeWrapperCollect(
    scope: CoroutineScope,
    downloadFlow: f1_2<DownloadState2>?,
    nodeWrapper: NodeWrapper,
    nodeUiWrapper: NodeUiWrapper,
    render: suspend () -> Unit,
    recordOpDes: () -> Unit

) {

    // A null flow collects nothing. A new state cancels an unfinished block.
    downloadFlow?.collectLatest {
        // Ignores states that arrive after the scope was cancelled.
        if (!scope.isActive) return@collectLatest
        val nodeListUi = nodeListCache[nodeWrapper.key]?.map {
            it.copy(manualSelected = true)
        }

        // Also caches the list under the first node's own key, if it has one.
        if (!nodeListUi.isNullOrEmpty() && !TextUtils.isEmpty(nodeListUi[0].nodeWrapper.key)) {
            val key = nodeListUi[0].nodeWrapper.key

            nodeListCache[key!!] = nodeListUi
        }
        // May store and emit null when nothing was cached.
        nodeListCache[nodeUiWrapper.nodeWrapper.key] = nodeListUi
        tabStateFlow.emit(nodeListUi)
        when (it) {
            is DownloadState2.DownloadReady -> {
                if (nodeUiWrapper.isSelected) {
                    render()
                    recordOpDes()
                }
                // Cancelling the scope ends collection, even for an unselected node.
                scope.cancel()
            }

            else -> {}
        }
    }
}
