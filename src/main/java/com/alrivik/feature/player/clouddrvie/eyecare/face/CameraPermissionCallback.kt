/*
 * Turns a boolean value callback into a suspended permission answer; a null value counts as
 * denied, and a value arriving after cancellation or an earlier resume is dropped.
 */
package com.alrivik.feature.player.clouddrvie.eyecare.face

import android.webkit.ValueCallback
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * 权限结果回调：协程仍活跃时以是否授权恢复，否则丢弃结果。
 */
internal class CameraPermissionCallback(
    private val continuation: CancellableContinuation<Boolean>,
) : ValueCallback<Boolean> {
    override fun onReceiveValue(value: Boolean?) {
        if (continuation.isActive) {
            continuation.resume(value == true)
        }
    }
}
