/*
 * Turns the host camera flow into a suspending call that returns an upload result. select suspends
 * until the launcher's callback resumes it, then maps the captured paths.
 */
package com.alrivik.chat_native.input.tools.question

import com.alrivik.chat.upload.CameraCapture
import com.alrivik.chat.upload.CameraCaptureResult
import com.alrivik.chat.upload.CameraResultMapper
import com.alrivik.chat.upload.CameraSelectRequest
import com.alrivik.chat.upload.UploadResult
import kotlinx.coroutines.suspendCancellableCoroutine

open class ChatNativeCameraCapture: CameraCapture {
    private val launcher = ChatNativeCameraLauncher()
    private val resultMapper = CameraResultMapper

    override suspend fun select(selectData: CameraSelectRequest): UploadResult {
        // The coroutine stays suspended until SelectResultCallback receives a result.
        val captureResult = suspendCancellableCoroutine<CameraCaptureResult> { continuation ->
            launcher.launch(selectData, SelectResultCallback(continuation))
        }
        // No captured paths gives code -1 with an empty list, and the mapper is skipped.
        return if (captureResult.paths.isEmpty()) {
            UploadResult(
                -1,
                listOf()
            )
        } else {
            resultMapper.toUploadResult(captureResult)
        }
    }
}
