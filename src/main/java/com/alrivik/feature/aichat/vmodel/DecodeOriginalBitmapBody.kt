/*
 * Supplies the original image to the confirmation model and caches it in bizContext.originBitmap,
 * so later calls return that bitmap without decoding again. When nothing is cached, it reads the
 * bounds of the cache file, decodes a sampled bitmap from that file, stores the result and logs
 * its size and the time taken.
 */
package com.alrivik.feature.aichat.vmodel

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.uc.sdk.ulog.ULog
import com.alrivik.feature.study.edit.CyleRioHelper
import com.alrivik.feature.study.main.camera.BitmapFactoryUtils
import kotlin.math.max

/**
 * 解码原图：已有原图时直接返回；已解码位图与原文件尺寸一致时复用，否则从文件重新解码并写回。
 *
 * @param model 视图模型实例
 * @return 原图 Bitmap，没有原图路径或解码失败时为 null
 */
fun decodeOriginalBitmapBody(model: AIChatConfirmationVModel): Bitmap? {
    // 已有原图时直接返回
    model.bizContext.originBitmap?.let {
        return it
    }
    // Without an image path there is nothing to decode, so the function returns null.
    val originPath = model.bizContext.imagePath ?: return null
    val start = System.currentTimeMillis()
    // The bitmap is decoded from the cache file derived from imagePath, not from imagePath itself.
    val cachePath = CyleRioHelper.getCacheFilePath(originPath)
    val bitmap = model.bizContext.originBitmap
    val opts = BitmapFactory.Options()
    opts.inJustDecodeBounds = true
    BitmapFactory.decodeFile(cachePath, opts) // 仅仅读取大小
    val fileHeight: Int = opts.outHeight
    val fileWidth: Int = opts.outWidth
    // 尺寸与原文件一致时复用已解码位图
    if (bitmap != null) {
        val cacheMax = max(bitmap.width, bitmap.height)
        if (max(fileHeight, fileWidth) == cacheMax) {
            model.bizContext.originBitmap = bitmap
            return bitmap
        }
    }
    // 解码原图
    val bitmapToReturn = BitmapFactoryUtils.decodeSampled(cachePath, 4000L, false)
    // The result is stored even when decoding fails; a null leaves the cache empty, so the next
    // call decodes again.
    model.bizContext.originBitmap = bitmapToReturn
    val costMs = System.currentTimeMillis() - start
    ULog.i(
        "AICameraConfirm",
        "decode origin image (${bitmapToReturn?.getWidth()} * ${bitmapToReturn?.getHeight()}) use ${costMs}ms"
    )
    return bitmapToReturn
}
