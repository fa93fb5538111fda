/*
 * Keeps a node list up to date while a node's resource or download state changes, and finishes the
 * node once that state completes. The resource-state collector reads state from the current editor
 * context and rebuilds the view model's node list only when the kind of state changes. It writes
 * that list to the cache under the node's id and emits it. When the state reaches Finish, it runs
 * onFinish for a selected node and cancels the given scope. The download collector follows the
 * same pattern on a download flow, marking cached entries as manually selected and rendering on
 * DownloadReady.
 */
package com.brarelor.panel.resource

import com.bririlin.kmp_ai_studio.http.data.NodeWrapper
import com.bririlin.kmp_ai_studio.image_editor.context.EditorContext
import com.bririlin.kmp_ai_studio.image_editor.resource.ASResourceManager.ResourceState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.isActive
import logging.AppLogger
import logging.LogLevel
import ui.NodeUiWrapper
import android.text.TextUtils
import com.bririlin.kmp_ai_studio.image_editor_v2.download.DownloadState2
import kotlinx.coroutines.flow.MutableStateFlow

internal suspend fun collectNodeWrapperResourceState(
    scope: CoroutineScope,
    nodeWrapper: NodeWrapper,
    viewModel: OldResourceViewModel,
    nodeUIWrapper: NodeUiWrapper,
    onFinish: () -> Job,
) {
    // This starting value is compared with the first emission; without an editor context it falls
    // back to UnInit, and the collect below does not run at all.
    var lastResourceState: ResourceState =
        EditorContext.current()?.resourceManager?.resourceStateOf(nodeWrapper)?.value ?: ResourceState.UnInit("")
    EditorContext.current()
        ?.resourceManager
        ?.resourceStateOf(nodeWrapper)
        ?.collectLatest collectBlock@{ resourceState ->
            if (!scope.isActive) {
                return@collectBlock
            }
            AppLogger.log(
                LogLevel.DEBUG,
                tag = "ResourceViewModel",
                msg = "applyNodeWrapper resourceState: $resourceState",
            )
            // The node list is only refreshed when the kind of resource state changes.
            if (resourceState::class != lastResourceState::class) {
                val newNodeList =
                    viewModel.nodeUIWrappers.value?.map {
                        // The entry for this node wrapper gets its latest state, re-read rather than
                        // taken from resourceState.
                        if (it.nodeWrapper != nodeWrapper) it else it.copy(
                            resourceState =
                                EditorContext.current()?.resourceManager?.resourceStateOf(nodeWrapper)?.value
                                    ?: ResourceState.UnInit(""),
                            resourceUpdated = true,
                        )
                    }
                // The list can be null when nodeUIWrappers holds no value, and it is cached and
                // emitted as it is.
                viewModel.nodeListCache.put(nodeUIWrapper.node.id, newNodeList)
                viewModel.nodeUIWrappers.emit(newNodeList)
            }
            // This is updated after the comparison so that the next emission is compared with this
            // one; for example, UnInit followed by UnInit causes no rebuild, while UnInit followed
            // by Finish does.
            lastResourceState = resourceState
            if (resourceState is ResourceState.Finish) {
                if (nodeUIWrapper.isSelected) {
                    // The returned Job is not kept here.
                    onFinish()
                }
                scope.cancel()
            }
        }
}

private suspend fun ResourceViewModel<*>.applyNodeWrapperCollect(
    scope: CoroutineScope,
    downloadFlow: MutableStateFlow<DownloadState2>?,
    nodeWrapper: NodeWrapper,
    nodeUiWrapper: NodeUiWrapper,
    render: suspend () -> Unit,
    recordOpDes: () -> Unit

) {

    downloadFlow?.collectLatest {
        if (!scope.isActive) return@collectLatest
        // The result is null when nothing is cached for this key, and every cached entry is copied
        // as manually selected.
        val nodeListUi = nodeListCache[nodeWrapper.key]?.map {
            it.copy(manualSelected = true)
        }

        if (!nodeListUi.isNullOrEmpty() && !TextUtils.isEmpty(nodeListUi[0].nodeWrapper.key)) {
            val key = nodeListUi[0].nodeWrapper.key

            // For a non-empty list, the list is also cached under the key of its first entry.
            nodeListCache[key!!] = nodeListUi
        }
        // This write happens even when the list is null or empty.
        nodeListCache[nodeUiWrapper.nodeWrapper.key] = nodeListUi
        tabStateFlow.emit(nodeListUi)
        when (it) {
            is DownloadState2.DownloadReady -> {
                if (nodeUiWrapper.isSelected) {
                    render()
                    recordOpDes()
                }
                // Only DownloadReady ends the collection; other download states just refresh the
                // tab list.
                scope.cancel()
            }

            else -> {}
        }
    }
}

