/*
 * Handles one download callback for a node. It writes the callback's resource state to the flow
 * and logs it. Once the download is past its in-progress stage, it asks the manager to refresh the
 * node against snapshotResources.
 */
package com.bririlin.kmp_ai_studio.image_editor.resource

import com.bririlin.kmp_ai_studio.http.data.NodeWrapper
import com.bririlin.kmp_ai_studio.http.data.Resource
import kotlinx.coroutines.flow.MutableStateFlow
import logging.LogLevel
import logging.Logger

/**
 * 处理一条下载回调：把 [downloadState] 中的资源状态写入 [flow]，
 * 非进度状态或进度已满时，再刷新 [nodeWrapper] 的资源状态。
 */
internal class DownloadResourceStep(
    private val manager: ASResourceManager,
    private val flow: MutableStateFlow<ASResourceManager.ResourceState>,
    private val downloadState: DownloadState,
    private val nodeWrapper: NodeWrapper,
    private val snapshotResources: List<Resource>,
) {

    /**
     * 写入状态，并在下载结束时刷新节点状态。
     */
    suspend fun run() {
        // 更新进度
        this.manager.updateDownloadState(this.flow, this.downloadState.resourceState)
        Logger.log(LogLevel.DEBUG, "downloadResource", "downloadResource:" + this.downloadState.resourceState)
        // 非进度状态或进度已满时，刷新节点状态
        if (this.downloadState !is DownloadState.DownloadProgress || this.downloadState.progress >= 1f) {
            // A DownloadProgress at 0.4 only updates the flow. One at 1.0, or any other
            // DownloadState kind, also reaches this refresh.
            this.manager.refreshNodeState(this.nodeWrapper, this.snapshotResources)
        }
    }
}
