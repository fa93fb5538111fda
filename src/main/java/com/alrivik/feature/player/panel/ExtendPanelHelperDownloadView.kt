package com.alrivik.feature.player.panel

import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution
import kotlinx.coroutines.r0_2
import kotlinx.coroutines.withContext

/**
 * 下载相关处理
 */
internal suspend fun ExtendPanelHelper.downloadViewOnMain(curResolution: Resolution) = withContext(r0_2.b()) {
    // Switches to the dispatcher from r0_2.b() and suspends until handleDownloadView returns.
    handleDownloadView(curResolution)
}
