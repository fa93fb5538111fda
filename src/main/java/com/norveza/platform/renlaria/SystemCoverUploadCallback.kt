/*
 * When the result arrives, it takes one of three paths: report a render failure, render and upload
 * straight away when the template has no images to wait for, or render through renderCover with a
 * CoverMakeCallback built from the expected image count. Fresh counters are made on each call, so
 * separate results do not share state.
 */
package com.norveza.platform.renlaria

import android.content.Context
import app.cover.CoverTemplate
import app.service.api.AdService
import coverstyle.CoverStyle
import locator.ServiceLocator
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * Once the template's images are preloaded, renders the template in the previewer and uploads it
 * when every image is drawn; a failed preload reports a render failure.
 */
class SystemCoverUploadCallback(
    private val previewerView: CoverPreviewerView,
    private val template: CoverTemplate,
    private val width: Int,
    private val height: Int,
    private val context: Context,
    private val uploadRepo: CoverStyle,
    private val showErrorToast: Boolean,
    private val callback: CommunityRenlaRiaPage.UiCallback?
) : CoverPreviewerView.ResultListener {

    override fun onResult(result: Boolean) {
        if (!result) {
            if (showErrorToast) {
                ServiceLocator.getService(AdService::class.java).showToast("封面生成异常，请重试")
            }
            callback?.onRenderFailed()
            return
        }
        // Counts the images the render waits for: one for a non-empty background plus each image
        // element with a non-empty src. A background and two such elements give 3; null children
        // add 0.
        var imageCount = if (template.backgroundImage.isNullOrEmpty()) 0 else 1
        imageCount += template.children?.count { it is CoverTemplate.ImageElement && !it.src.isNullOrEmpty() } ?: 0
        if (imageCount == 0) {
            CommunityRenlaRiaPage.renderCoverBitmap(context, template, uploadRepo, showErrorToast, callback, previewerView, width, height)
            return
        }
        val renderCallback = CoverMakeCallback(AtomicBoolean(true), AtomicInteger(0), AtomicInteger(imageCount), context,
            template, uploadRepo, showErrorToast, callback, previewerView, width, height)
        previewerView.renderCover(template, renderCallback, width, height, false)
    }
}
