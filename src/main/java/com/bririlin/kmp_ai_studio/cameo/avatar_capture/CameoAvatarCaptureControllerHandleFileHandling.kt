/*
 * Drives the FileHandling sub-steps of the capture flow: each step either moves the recorder on
 * with next() or sets a Failure state for the failure handler to render. The Upload and
 * RetryUpload steps emit the upload UI and open an upload span on encodeTrace. After their work,
 * the Repair and RetryUpload steps re-read the recorder state and return early if it changed, so a
 * stale outcome does not replace a newer state.
 */
package com.bririlin.kmp_ai_studio.cameo.avatar_capture

import logging.Logger

/**
 * 处理 FileHandling 状态
 */
private suspend fun CameoAvatarCaptureController.handleFileHandling(state: CameoACProcessState.FileHandling) {
    when (state.step) {
        CameoACProcessState.FileHandling.StepType.Validate -> {
            // 人声失败 → 显示错误 + 重新拍摄按钮，停止录制并上报检测结果
            recorder.setState(CameoACProcessState.Failure(
                CameoACProcessState.Failure.FailureType.ValidationFailed,
                "检测人声失败",
                "请检查麦克风重新拍摄",
                isRetakeHighlighted = true
            ))
            // Recording stops only after the Failure state is set, and detection is then reported
            // as failed.
            stopCameraRecord()
            reportDetectResult(false, null)
        }
        CameoACProcessState.FileHandling.StepType.Upload -> {
            emitUploadUIFlow()
            encodeTrace.startSpan(uploadSpan)
            encodeTrace.putAttributes(reportParams)
        }
        CameoACProcessState.FileHandling.StepType.Repair -> {
            // 画面优化
            awaitTranscode()
            // 优化结果，仅为 true 时算成功
            val transcodeResult: Boolean? = null
            val currentState = recorder.currentState()
            val expectedState = CameoACProcessState.FileHandling(CameoACProcessState.FileHandling.StepType.Repair)
            // Equality with a fresh FileHandling(Repair) value is the test; any other state means
            // the step was superseded during the transcode wait.
            if (currentState != expectedState) {
                Logger.info(TAG,
                    "FileHandling->Repair, state change to $currentState after transcode, early return"
                )
                return
            }
            if (transcodeResult == true) {
                recorder.next()
            } else {
                recorder.setState(CameoACProcessState.Failure(
                    CameoACProcessState.Failure.FailureType.RecordStopFailed,
                    "画面优化失败",
                    canRetry = true
                ))
            }
        }
        /** 兜底重新上传*/
        CameoACProcessState.FileHandling.StepType.RetryUpload -> {
            emitUploadUIFlow()
            encodeTrace.startSpan(uploadSpan)
            encodeTrace.putAttributes(reportParams)
            val result = false
            if (recorder.currentState() != CameoACProcessState.FileHandling(CameoACProcessState.FileHandling.StepType.RetryUpload)) {
                Logger.info(TAG, "retry upload block, state change after upload, early return")
                return
            }
            Logger.info(TAG, "on retry upload, upload result:$result")
            // 上传成功进入下一状态，失败再次进入到失败状态
            if (result) {
                recorder.next()
            } else {
                recorder.setState(CameoACProcessState.Failure(
                    CameoACProcessState.Failure.FailureType.UploadFailed,
                    "上传失败",
                    canRetry = true
                ))
            }
            // This span is ended only on this path, after the next state has been chosen, with the
            // result recorded as text.
            encodeTrace.putAttribute("retry_upload", "retry upload result:$result")
            encodeTrace.endSpan()
        }
    }
}
