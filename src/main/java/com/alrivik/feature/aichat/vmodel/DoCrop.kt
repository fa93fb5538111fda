/*
 * Opens the crop window for the current image and applies its result back to the view model.
 * doCrop waits for the original bitmap and stops if loading throws or returns null. Otherwise it
 * records stats and posts a CropContext built from bizContext and the UI state. The window's
 * onResult callback calls applyCropResult, which updates uiState and launches saveCroppedImage in
 * the model's scope.
 */
package com.alrivik.feature.aichat.vmodel

import android.graphics.Bitmap
import android.widget.ImageView
import com.alrivik.feature.aichat.crop.CropContext
import com.alrivik.feature.aichat.crop.CropResult
import kotlinx.coroutines.launch
import logging.Logger2
import messaging.MessageBus
import app.notification.PageEventIds
import aichat.track.AIChatStats

/**
 * 取得原图后打开裁剪页面，裁剪完成后更新界面状态。
 *
 * @param model 视图模型实例
 * @param action 裁剪操作类型
 */
suspend fun doCrop(model: AIChatConfirmationVModel, action: ChatAction.CropAction) {
    val bitmap: Bitmap? = try {
        model.getOriginBitmapAsync().await()
    } catch (e: java.lang.Exception) {
        // Any loading failure is logged and handled like a missing bitmap, so no crop window opens
        // and no crop stats are recorded.
        Logger2.error("", e)
        null
    }
    if (null == bitmap) {
        return
    }
    AIChatStats.trackCrop(model.getBizContext()) // 统计

    val ctx = CropContext().apply {
        this.bitmap = bitmap // 原图
        this.rotation = model.getBizContext().rotation
        this.cropRect = model.getBizContext().cropRect
        this.sessionId = model.getBizContext().sessionId
        this.sourcePath = model.getBizContext().sourcePath
        this.width = model.uiState.value.width
        this.height = model.uiState.value.height
        this.action = action.payload
        this.onResult = { result ->
            applyCropResult(model, result)
        }
    }
    MessageBus.getInstance().post(PageEventIds.OPEN_CROP_WINDOW, 0, 0, ctx)
}

private fun applyCropResult(model: AIChatConfirmationVModel, result: CropResult) {
    // An unchanged or empty result leaves the UI state alone and triggers no saving.
    if (!result.isChanged || result.bitmap == null) {
        return
    }
    val scaleType = ImageView.ScaleType.FIT_CENTER
    // 以位图的 hashCode 作为图片标识
    val image = "" + (result.bitmap?.hashCode() ?: 0)
    val oldValue = model.uiState.value
    model.uiState.value = oldValue.copy(
        cropRect = result.cropRect,
        rotation = result.rotation,
        preCropBitmap = result.bitmap,
        targetImage = image,
        imageUrl = null,
        previewImageScale = scaleType,
    )
    // 处理裁剪结果并继续后续流程
    model.scope.launch {
        saveCroppedImage(
            model,
            result
        )
    }
}
