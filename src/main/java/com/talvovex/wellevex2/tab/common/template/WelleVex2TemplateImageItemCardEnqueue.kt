package com.talvovex.wellevex2.tab.common.template

import com.bririlin.kmp_ai_studio.image_editor_v2.download.AsRDownloader
import com.bririlin.kmp_ai_studio.image_editor_v2.download.DownloadState2
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow

// enqueueAfterDelay: 入队辅助扩展 — 将下载请求提交给下载管理器
internal suspend fun WelleVex2TemplateImageItemCard.enqueueAfterDelay(
    resourceId: String,
    downloadFlow: MutableSharedFlow<DownloadState2>
) {
    // A zero delay returns immediately, so the request is enqueued with no added wait.
    delay(0)
    // 将下载请求提交给管理器
    AsRDownloader.getInstance().enqueue(resourceId, downloadFlow)
}
