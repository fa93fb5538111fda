/*
 * Keeps one shared state flow per task id. The supplied callback builds the flow on the first
 * request, and later calls with that id return the same instance.
 */
package com.bririlin.kmp_ai_studio.image_editor_v2.download

import kotlinx.coroutines.flow.MutableSharedFlow

/**
 *  任务id对应的下载资源管理
 */
class FlowCache(
    buildFLowBlock: (String) -> MutableSharedFlow<DownloadState>
) {
    // 创建flow 的回调
    private val flowBuilder = buildFLowBlock

    // 任务id对应的下载资源集合
    private val flows = mutableMapOf<String, MutableSharedFlow<DownloadState>>()

    /**
     *  根据任务id获取对应的下载资源或创建新的下载资源
     *  [id] 任务id
     */
    fun getOrCreateFlow(id: String): MutableSharedFlow<DownloadState> {
        return flows.getOrPut(id) {
            flowBuilder(id)
        }
    }
}
