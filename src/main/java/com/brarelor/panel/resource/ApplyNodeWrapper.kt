/*
 * Applies a tapped resource node to the editor, choosing by download state whether to clear,
 * render, or download and then render. When the model comes from preload and is not yet ready, it
 * shows an error message and starts preloading again instead. Downloads are watched by a collector
 * launched in the view model scope, which updates the UI wrapper's state and renders once the
 * download finishes. Rendering runs in that scope too: it clears the node's old filters, then
 * hands off to the shared render routine.
 */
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
import kotlinx.coroutines.cancel
import com.brarelor.canvas.LNCanvasViewLibLoader
import com.bririlin.kmp_ai_studio.image_editor_v2.download.AsResourceDownloadHelper
import logging.Logger

internal suspend fun OldResourceViewModel.applyNodeWrapper(
    shouldAddChangeActionCommit: Boolean = false,
    nodeUIWrapper: NodeUiWrapper,
) {
    // 对于mosaic，不需要history记录
    val historyRequired = if (editTypeOf().id == "mosaic") false else shouldAddChangeActionCommit
    val nodeWrapper = nodeUIWrapper.nodeWrapper
    // Rendering is held in a closure so the download collector can run it later, after the file
    // arrives.
    val localHandleWrapper: () -> Unit = {
        renderNodeWrapper(nodeWrapper, historyRequired)
    }
    // Takes the normal path unless the model is from preload and not yet ready.
    if (!(LNCanvasViewLibLoader.isModelFromPreload() && !AsResourceDownloadHelper.isModelReady())) {
        // Custom-origin nodes only clear the effect at their model path and never download or
        // render.
        if (nodeUIWrapper.isOriginCustom()) {
            editorContextOf().renderHandler.clearEffect(nodeWrapper.modelPath)
            return
        }
        // A download already in progress is left alone, so tapping again starts no second
        // collector.
        if (EditorContext.current()?.getResourceManager()?.getNodeDownloadState(nodeUIWrapper.nodeWrapper)?.value is ASResourceManager.ResourceState.Progress) {
            return
        }
        when (EditorContext.current()?.getResourceManager()?.getNodeDownloadState(nodeUIWrapper.nodeWrapper)?.value) {
            is ASResourceManager.ResourceState.Finish    -> { // 文件已下载
                // A downloaded node renders only while selected; otherwise its effect is cleared
                // asynchronously.
                if (nodeUIWrapper.isSelected) {
                    localHandleWrapper()
                } else {
                    scopeOf().launch { clearEffectForNodeWrapper(this@applyNodeWrapper, nodeWrapper) }
                }
            }

            is ASResourceManager.ResourceState.UnInit,
            is ASResourceManager.ResourceState.Error,
                -> {
                // The collector is attached before the download starts, so the first progress
                // update is not missed.
                collectNodeWrapper(
                    nodeWrapper,
                    nodeUIWrapper,
                    localHandleWrapper
                )
                // 点击下载，并监听结果
                editorContextOf().getResourceManager().downloadResource(nodeWrapper)
            }

            is ASResourceManager.ResourceState.Progress -> {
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
        // Emits the configured tip text, or the built-in default if it is not configured, after
        // dismissing any visible toast.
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
 * Watches one node's download state and mirrors every state into the UI wrapper. Finish runs the
 * render block if the node is still selected and stops watching. Error stops watching only when it
 * is not the first value seen.
 */
private fun OldResourceViewModel.collectNodeWrapper(
    nodeWrapper: NodeWrapper,
    nodeWrapperUIWrapper: NodeUiWrapper,
    block: () -> Unit) = scopeOf().launch{
    var first = true
    editorContextOf().getResourceManager().getNodeDownloadState(nodeWrapper)
        .collectLatest {  state ->
            val stale = first
            first = false
            // The UI wrapper holds the node's download state (progress, finished, failed).
            when(state) {
                is ASResourceManager.ResourceState.Progress -> {
                    nodeWrapperUIWrapper.resourceState = state
                }
                is ASResourceManager.ResourceState.Finish -> {
                    nodeWrapperUIWrapper.resourceState = state
                    if (nodeWrapperUIWrapper.isSelected) block()
                    this@launch.cancel()
                }
                is ASResourceManager.ResourceState.Error -> {
                    Logger.e("nodewrapper", "download error ${state.msg}")
                    nodeWrapperUIWrapper.resourceState = state
                    // A leftover Error at subscription keeps the collector alive so the new
                    // download can still report progress.
                    if (!stale) this@launch.cancel()
                }
                else -> {
                    nodeWrapperUIWrapper.resourceState = state
                }
            }
        }
}


private fun OldResourceViewModel.renderNodeWrapper(
    nodeWrapper: NodeWrapper,
    addHistory: Boolean = false
) = scopeOf().launch {
    // Null and empty filter lists skip the clearing step.
    val filterPaths = nodeWrapper.filterPaths
    if (!filterPaths.isNullOrEmpty()) {
        // 清理之前的滤镜
        editorContextOf().renderHandler.clearFilter(filterPaths)
    }
    renderNodeWrapperForViewModel(this@renderNodeWrapper, nodeWrapper, addHistory)
}

