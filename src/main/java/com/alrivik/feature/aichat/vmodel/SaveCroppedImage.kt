package com.alrivik.feature.aichat.vmodel

import com.alrivik.feature.aichat.crop.CropResult

/**
 * 处理裁剪后的位图，然后继续模型的后续处理。
 *
 * @param model 视图模型实例
 * @param result 裁剪结果，包含裁剪后的位图
 */
suspend fun saveCroppedImage(model: AIChatConfirmationVModel, result: CropResult) {
    // applyCropResult only launches this after checking that the bitmap is non-null.
    val bitmap = result.bitmap!!
    model.handleCroppedBitmap(bitmap)
    // This runs only after the cropped bitmap has been handled.
    model.triggerRequestFunction()
}
