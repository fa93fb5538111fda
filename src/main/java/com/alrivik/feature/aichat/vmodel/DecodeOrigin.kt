package com.alrivik.feature.aichat.vmodel

import android.graphics.Bitmap

/**
 * 解码原图。
 *
 * @param model 视图模型实例
 * @return 解码后的原图，没有原图或解码失败时为 null
 */
suspend fun decodeOrigin(model: AIChatConfirmationVModel): Bitmap? = model.decodeOriginalBitmap()
