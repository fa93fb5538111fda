/*
 * Calls the watermark segmentation algorithm directly rather than through the request history. It
 * carries over only the caller's timeout and attaches its own stat IDs. The mask result is then
 * reported through onRequestResult with the caller's edit type.
 */
package com.brarelor.canvas.request

import android.graphics.Bitmap
import app.stat.EditorStatTracker
import com.brarelor.canvas.AIStudioEditType
import com.brarelor.canvas.utils.CanvasImageUtils
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.Algorithm
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.WatermarkSegmentation

/**
 * 运行水印检测请求
 * @param originalBitmap 原始图片
 * @param waterSegmentation 水印检测
 * @param context Context 请求头
 * @param type 编辑类型
 * @param listener 回调
 */
internal suspend fun runWaterMaskRequest(
    originalBitmap: Bitmap,
    context: Algorithm.Context?,
    waterSegmentation: WatermarkSegmentation,
    request: CanvasRequest,
    listener: CanvasRequestListener,
    type: AIStudioEditType
) {
    // 转换ByArray
    val byteArray = CanvasImageUtils.readBytes(originalBitmap)
    // 添加Context信息
    val attrs = HashMap<String, String>()
    // Only the timeout is taken from the incoming context; its attrs are not reused, and with a
    // null context the default timeout applies.
    val reContext = if (context != null) {
        Algorithm.Context(timeout = context.timeout, attrs = attrs)
    } else {
        Algorithm.Context(attrs = attrs)
    }
    // The three IDs are put into the map after it has been given to the new Context.
    attrs["session_id"] = EditorStatTracker.sessionId
    attrs["utdid"] =  EditorStatTracker.utdid
    attrs["ucid"] = EditorStatTracker.uid
    // 发起水印检测请求
    val maskResult = waterSegmentation.processImage(
        Algorithm.InputImage.Bytes(byteArray),
        reContext
    )

    // No history generation exists here, so the key is empty, the cost is zero and the task is
    // null, and maskResult is the result that gets reported.
    request.onRequestResult(
        "",
        0L,
        null,
        listener,
        maskResult,
        type,
        CanvasRequestType.WaterMaskRequest
    )
}
