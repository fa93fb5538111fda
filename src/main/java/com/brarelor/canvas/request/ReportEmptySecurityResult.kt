/*
 * Sends the listener an empty string and a null result.
 */
package com.brarelor.canvas.request

/**
 * 上报空的安全检测结果
 */
internal suspend fun reportEmptySecurityResult(listener: CanvasImageRequestListener) {
    listener.onResult("", null)
}
