/*
 * Waits a CMS-configured delay, 10 000 ms by default, then starts editor setup only if the view
 * model's cloud-drive flag was still false.
 */
package com.brarelor.canvas

import cms.CmsConfig
import kotlinx.coroutines.delay
import app.log.FallbackDelegatingLogger

/**
 * 等待预览超时后，若云盘图片尚未初始化，则继续编辑器初始化
 */
class CloudDrivePreviewTimeout(private val viewModel: LNCanvasViewModel, private val dataSource: String) {
    suspend fun run() {
        delay(CmsConfig.getLong("cms_as_editor_preview_wait_timeout", 10 * 1000L))
        // compareAndSet lets exactly one path flip the flag and run setup.
        if (viewModel.isInitCloudDriveImage.compareAndSet(false, true)) {
            FallbackDelegatingLogger.log("as_cloud_alvania","preview超时释放")
            viewModel.editorSetupOrRequest(dataSource)
        }
    }
}
