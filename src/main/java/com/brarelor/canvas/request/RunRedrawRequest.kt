/*
 * Encodes the bitmap to bytes and submits it with the redraw algorithm through the request's
 * history, attaching session, device and user IDs from EditorStatTracker. It then suspends until
 * the generation job finishes and wraps any returned image URL into an edit result. It forwards
 * the key, elapsed time, task and result to onRequestResult, tagged as a partial redraw.
 */
package com.brarelor.canvas.request

import android.graphics.Bitmap
import app.stat.EditorStatTracker
import com.brarelor.canvas.AIStudioEditType
import com.brarelor.canvas.utils.CanvasImageUtils
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.Algorithm
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.AlgorithmEditResult

/**
 * 运行局部重绘请求
 * @param bitmap 原始图片
 * @param request 图片相关网络请求
 * @param redraw 重绘算法
 * @param listener 回调
 */
internal suspend fun runRedrawRequest(
    bitmap: Bitmap,
    request: CanvasRequest,
    redraw: Algorithm<AlgorithmEditResult>,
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
    val generation = request.history.generate(redraw, Algorithm.InputImage.Bytes(byteArray), context)
    // The key is read from the generation before awaiting and is later passed to onRequestResult
    // with the finished task.
    val generateKey = generation.key
    // 等待请求结果
    val imageTask = generation.generateJob.await()
    // 构造结果的图片
    val images: MutableList<String> = mutableListOf()
    // A null retImgUrl leaves the list empty instead of adding a null entry, so the edit result
    // can carry zero images.
    imageTask.retImgUrl?.let { images.add(it) }
    // 封装为AlgorithmEditResult
    val editResult = CanvasImageUtils.toAlgorithmEditResult(imageTask, images)

    // Cost covers encoding, submission and waiting; for example, a start of 1000 and a finish of
    // 3500 gives 2500 ms.
    val cost = System.currentTimeMillis() - start
    request.onRequestResult(
        generateKey,
        cost,
        imageTask,
        listener,
        editResult,
        AIStudioEditType.AIStudioTypePartRedraw,
        CanvasRequestType.RedrawRequest
    )
}
