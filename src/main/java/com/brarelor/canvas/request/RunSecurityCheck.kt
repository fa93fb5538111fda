package com.brarelor.canvas.request

import android.graphics.Bitmap
import com.brarelor.canvas.utils.CanvasImageUtils

/**
 * 执行内容安全检测
 * @param originalBitmap 原始图片
 * @param sessionId 会话ID
 * @param fid 安全检测fid
 * @param taskId 任务ID
 * @param auditType 审核类型
 * @param listener 网络请求回调
 */
internal suspend fun runSecurityCheck(
    originalBitmap: Bitmap,
    sessionId: String?,
    fid: String,
    taskId: String,
    auditType: Int,
    listener: CanvasImageRequestListener
) {
    // 转换ByArray
    val byteArray = CanvasImageUtils.readBytes(originalBitmap)
    // 执行安全检测节点
    CanvasImageRequest.requestSecurity(sessionId, fid, taskId, auditType, byteArray, listener)
}
