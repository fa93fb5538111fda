package com.brarelor.panel.resource

import ui.NodeUiWrapper
import com.bririlin.kmp_ai_studio.http.data.NodeWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.bririlin.kmp_ai_studio.image_editor.context.EditorContext
import com.bririlin.kmp_ai_studio.image_editor.resource.ASResourceManager
import com.alrivik.ui.toast.ToastManager
import cms.CmsConfig
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

internal suspend fun <T : Any?> FlatResourceViewModel<T>.applyNodeWrapper(
    nodeUIWrapper: NodeUiWrapper,
    nodeWrapper: NodeWrapper,
    render: suspend () -> Unit,
    recordOpDes: () -> Unit
) {
    // render runs before recordOpDes, and this call suspends until both finish.
    if (nodeUIWrapper.isSelected) {
        withContext(Dispatchers.IO) {
            render();
            recordOpDes();
        };
    } else {
        // Nothing is rendered on this path; onLoadedCallback receives true.
        onLoadedCallback(nodeWrapper, true, callbacks.provideNodeLoadedListener());
    }
}

internal suspend fun OldResourceViewModel.applyNodeWrapper(
    shouldAddChangeActionCommit: Boolean = false,
    nodeUIWrapper: NodeUiWrapper,
) {
    // 对于mosaic，不需要history记录
    val historyRequired = if (editTypeOf().type() == "mosaic") false else shouldAddChangeActionCommit
    val nodeWrapper = nodeUIWrapper.node
    val localHandleWrapper: () -> Unit = {
        renderNodeWrapper(nodeWrapper, historyRequired)
    }
    // When isModelFromPreload() is true nothing is rendered: a tip is shown and resources are
    // preloaded again.
    if (!isModelFromPreload()) {
        // A custom origin item only clears the effect at its modelPath. No download or render
        // happens.
        if (nodeUIWrapper.isOriginCustom) {
            editorContextOf().renderHandler.clearEffect(nodeWrapper.modelPath)
            return
        }
        // A download already in progress is left alone, so no second collector or download is
        // started.
        if (EditorContext.current()?.getResourceManager()?.resourceStateOf(nodeUIWrapper.node)?.value is ASResourceManager.ResourceState.Progress2) {
            return
        }
        when (EditorContext.current()?.getResourceManager()?.resourceStateOf(nodeUIWrapper.node)?.value) {
            is ASResourceManager.ResourceState.Finish    -> { // 文件已下载
                // The file is ready: a selected item renders it, and a deselected one clears its
                // effect.
                if (nodeUIWrapper.isSelected) {
                    localHandleWrapper()
                } else {
                    scopeOf().launch { clearEffectBody(nodeWrapper) }
                }
            }

            is ASResourceManager.ResourceState.UnInit,
            is ASResourceManager.ResourceState.Error,
                -> {
                // State collection is launched before the download is requested.
                collectNodeWrapper(
                    nodeWrapper,
                    nodeUIWrapper,
                    localHandleWrapper
                )
                // 点击下载，并监听结果
                editorContextOf().getResourceManager().downloadResource(nodeWrapper)
            }

            is ASResourceManager.ResourceState.Progress2 -> {
                collectNodeWrapper(
                    nodeWrapper,
                    nodeUIWrapper,
                    localHandleWrapper
                )
            }

            else                                         -> {}
        }
    } else {
        // 预加载失败，提示后重新预加载资源
        ToastManager.getInstance().dismiss()
        loadStateSharedFlowOf().emit(
            CmsConfig.getString(
                "aseditor_pre_res_err_tips",
                "网络异常，请稍后再试"
            )
        )
        editorContextOf().getResourceManager().preLoadResource()
    }
}

/**
 * Mirrors the node's download state into the UI wrapper on scopeOf(). If getNodeDownloadState() is
 * null, nothing is collected.
 */

private fun OldResourceViewModel.collectNodeWrapper(
    nodeWrapper: NodeWrapper,
    nodeWrapperUIWrapper: NodeUiWrapper,
    block: () -> Unit) = scopeOf().launch{
    nodeWrapper.getNodeDownloadState()
        ?.collectLatest {  state ->
            when(state) {
                is ASResourceManager.ResourceState.Loading -> {
                    // Loading resets progress and marks the item as not downloaded.
                    nodeWrapperUIWrapper.downloadPercent = 0
                    nodeWrapperUIWrapper.updateDownLoading(true)
                    nodeWrapperUIWrapper.hasDownloaded = false
                }
                is ASResourceManager.ResourceState.Progress2 -> {
                    nodeWrapperUIWrapper.downloadPercent = state.percent
                }
                is ASResourceManager.ResourceState.Finish -> {
                    nodeWrapperUIWrapper.updateDownLoading(false)
                    // Finish forces the percent to 100 whatever the last progress value was.
                    nodeWrapperUIWrapper.downloadPercent = 100
                    nodeWrapperUIWrapper.hasDownloaded = true
                }
                is ASResourceManager.ResourceState.Error -> {
                    ASLog.e("nodewrapper", "download error ${state.msg}")
                    nodeWrapperUIWrapper.updateDownLoading(false)
                }
                else -> {
                    nodeWrapperUIWrapper.updateDownLoading(false)
                }
            }
        }
}

/**
 * Filters at filterPaths are cleared before the body renders. A null or empty list skips the
 * clearing.
 */

private fun OldResourceViewModel.renderNodeWrapper(
    nodeWrapper: NodeWrapper,
    addHistory: Boolean = false
) = scopeOf().launch {
    val filterPaths = nodeWrapper.filterPaths
    if (!filterPaths.isNullOrEmpty()) {
        // 清理之前的滤镜
        editorContextOf().renderHandler.clearFilter(filterPaths)
    }
    nodeWrapper.renderNodeWrapperBody(addHistory)
}

