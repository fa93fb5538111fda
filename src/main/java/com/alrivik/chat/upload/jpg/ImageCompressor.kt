/*
 * Decodes an image near a target short side, optionally downscales it so its shorter side equals
 * that target, JPEG-compresses it at quality q, writes the bytes to a new temp file and copies
 * EXIF from the source. The result records the original, decoded and output sizes, the output path
 * and whether the EXIF copy reported a change.
 */
package com.alrivik.chat.upload.jpg

import android.graphics.Bitmap
import android.util.Size
import app.files.FileUtils2
import app.ui.AssetBatchRunnable
import app.ui.ExifUtil
import webcache.BitmapCompressor
import chat.bridge.BitmapCompressResult
import com.alrivik.brivanix.utils.TempImageSaver
import host.HostServicesRegistry
import java.io.File
import kotlin.math.min
import kotlin.math.roundToInt

fun compressForUpload(originPath: String, q: Float, targetMinSide: Int, allowDownscale: Boolean): BitmapCompressResult {
    return runCatching {
        val bounds = IntArray(2)
        // bounds receives the source dimensions, read below as the origin size; a null decode ends
        // early with an unsuccessful result and no sizes set.
        val srcBitmap = AssetBatchRunnable.decodeBitmap(originPath, targetMinSide, targetMinSide, bounds)
            ?: return@runCatching BitmapCompressResult(false)
        val result = BitmapCompressResult()
        result.originSize = Size(bounds[0], bounds[1])
        result.decodedSize = Size(srcBitmap.width, srcBitmap.height)
        val bmpToCompress = run {
            // Scale maps the decoded shorter side onto targetMinSide: 2000x1500 with target 1000
            // gives about 0.667 and 1333x1000. A scale of 1 or more never upscales, so the decoded
            // bitmap is used as is.
            val scale = targetMinSide.toFloat() / min(srcBitmap.width, srcBitmap.height)
            if (scale < 1f && allowDownscale) {
                val w = (srcBitmap.width * scale).roundToInt()
                val h = (srcBitmap.height * scale).roundToInt()
                Bitmap.createScaledBitmap(srcBitmap, w, h, true)
            } else {
                srcBitmap
            }
        }
        result.outputSize = Size(bmpToCompress.width, bmpToCompress.height)
        // resolve the jpeg service before compressing
        HostServicesRegistry.getInstance()?.jpeg
        val data = BitmapCompressor.compress(bmpToCompress, q, false)
        // 主动 recycle bitmap
        runCatching { srcBitmap.recycle() }
        runCatching { bmpToCompress.recycle() }
        // 输出到临时图片
        HostServicesRegistry.getInstance()?.webCache
        val outputImagePath = TempImageSaver.get("common").newFilePath("jpg")
        FileUtils2.writeBytes(File(outputImagePath), data, false)
        // 拷贝exif信息
        val exifChanged = ExifUtil.copyExif(originPath, outputImagePath, false)
        result.success = true
        result.changed = exifChanged
        result.outputPath = outputImagePath
        result
    }.getOrElse {
        BitmapCompressResult(false)
    }
}
