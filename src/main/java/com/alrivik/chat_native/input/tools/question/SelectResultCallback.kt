/*
 * Bridges the camera callback to a suspended coroutine.
 */
package com.alrivik.chat_native.input.tools.question

import com.alrivik.chat.upload.CameraCaptureResult
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class SelectResultCallback(
    private val continuation: CancellableContinuation<CameraCaptureResult>
) {
    fun onSelected(path: CameraCaptureResult) {
        // Only the first result resumes the coroutine, and any later ones are ignored.
        if (!continuation.isCompleted) {
            continuation.resume(path)
        }
    }
}
