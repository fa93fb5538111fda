/*
 * Runs the same encode, submit, await and wrap sequence with the Resize algorithm. The result is
 * tagged as super-resolution and ResolutionRequest so that onRequestResult can tell it apart from
 * a redraw.
 */
package com.brarelor.canvas.request

import android.graphics.Bitmap
import app.stat.EditorStatTracker
import com.brarelor.canvas.AIStudioEditType
import com.brarelor.canvas.utils.CanvasImageUtils
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.Algorithm
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.Resize

/**
 * 运行超分网络请求
 * @param bitmap 原始图片
 * @param request 图片相关网络请求
 * @param resize 超分算法
 * @param listener 回调
 */
internal suspend fun runResolutionRequest(
    bitmap: Bitmap,
    request: CanvasRequest,
    resize: Resize,
    listener: CanvasRequestListener
) {
    // 记录开始时间，用于计算耗时
    val start = System.currentTimeMillis()
    // 转换ByArray
    val byteArray = CanvasImageUtils.readBytes(bitmap)
    // 添加Context信息
    val context = Algorithm.Context(
        attrs = mutableMapOf(
            "session_id" to EditorStatTracker.sessionId,
            "utdid" to EditorStatTracker.utdid,
            "ucid" to EditorStatTracker.uid
        )
    )
    // 发起请求
    val generation = request.history.generate(resize, Algorithm.InputImage.Bytes(byteArray), context)
    // The generation key identifies this submission in the history and is passed through unchanged
    // to onRequestResult.
    val generateKey = generation.key
    // 等待请求结果
    val imageTask = generation.generateJob.await()
    // 构造结果的图片
    val images: MutableList<String> = mutableListOf()
    // At most one URL is collected, and it is added only when the task returned one.
    imageTask.retImgUrl?.let { images.add(it) }
    // 封装为AlgorithmEditResult
    val editResult = CanvasImageUtils.toAlgorithmEditResult(imageTask, images)

    // Measured in milliseconds from the start of this function, including the time spent waiting
    // in await.
    val cost = System.currentTimeMillis() - start
    request.onRequestResult(
        generateKey,
        cost,
        imageTask,
        listener,
        editResult,
        AIStudioEditType.AIStudioTypeSuperResolution,
        CanvasRequestType.ResolutionRequest
    )
}
