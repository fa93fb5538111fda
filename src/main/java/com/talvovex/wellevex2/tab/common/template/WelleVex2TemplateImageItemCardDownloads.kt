package com.talvovex.wellevex2.tab.common.template

import com.bririlin.kmp_ai_studio.image_editor_v2.download.DownloadState2
import kotlinx.coroutines.flow.MutableSharedFlow

// collectDownloadStates: 状态转发扩展 — 收集下载流并将每种状态分别转发给对应处理方法
internal suspend fun WelleVex2TemplateImageItemCard.collectDownloadStates(
    downloadFlow: MutableSharedFlow<DownloadState2>
) {
    // Collecting a SharedFlow never completes normally, so this suspends until the calling
    // coroutine is cancelled. States other than the three below are ignored.
    downloadFlow.collect { state ->
        when (state) {
            // 下载成功：转发给 onDownloadCompleted
            is DownloadState2.DownloadReady -> onDownloadCompleted(state)
            // 下载失败：转发给 onDownloadFailure
            is DownloadState2.DownloadFailure -> onDownloadFailure(state)
            // 下载中：转发给 onDownloadProgress
            is DownloadState2.DownloadProgress -> onDownloadProgress(state)
            else -> Unit
        }
    }
}
