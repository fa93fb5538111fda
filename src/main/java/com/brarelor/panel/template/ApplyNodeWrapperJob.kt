package com.brarelor.panel.template

import app.bridge4.ToastProxy
import com.bririlin.kmp_ai_studio.http.data.NodeWrapper
import com.bririlin.kmp_ai_studio.image_editor_v2.download.AsRDownloader
import com.bririlin.kmp_ai_studio.image_editor_v2.download.AsRDownloadState

/**
 * TemplateFlatViewModel 中 applyNodeWrapper 协程体
 */
internal suspend fun TemplateFlatViewModel.applyNodeWrapperJob(nodeWrapper:NodeWrapper) {
    if (nodeWrapper.isAiTemplate()) {
        // AI模板
        handleAiTemplateWithTimeout(nodeWrapper)
    } else {
        val resPath = nodeWrapper.getResourcePath()
        resPath?.takeIf { it.isNotBlank() }?.let { path ->
            val downloaderState = AsRDownloader.getInstanceLazy().getResourceState(path)
            val nodeList = getOrLoadNodeList(nodeWrapper)

            // Only a Completed state is applied at once. Any other state starts a download.
            if (downloaderState.value is AsRDownloadState.Completed) {
                // 场景1：已下载完成，直接应用
                applyDownloadedTemplate(downloaderState.value as AsRDownloadState.Completed, nodeList, nodeWrapper)
            } else {
                // 场景2：未下载完成，触发下载
                downloadTraditionTemplate(path, downloaderState,  nodeWrapper)
            }
        }
        // Runs after the let, so a null or blank path shows the toast. A blank but non-null path
        // skips the branch above.
        if (nodeWrapper.getResourcePath().isNullOrBlank()){
            ToastProxy.showToast("模版素材为空")
        }
    }

}
