/*
 * Handles the end of a recording by noting the encoder type and the outcome on the generate trace,
 * then either failing at once or launching a pending job that checks state before settling the
 * upload outcome. A false success while in the Upload step or CapturePhase gives a retryable
 * RecordStopFailed, closes the camera and ends the trace. Otherwise the launched job is stored in
 * pendingJob, so onInterrupted can cancel it.
 */
package com.bririlin.kmp_ai_studio.cameo.avatar_capture

import kotlinx.coroutines.launch
import logging.LogLevel
import app.log.Logger2

public suspend fun CameoAvatarCaptureController.onRecordStop(
    recordError: ErrorCode?,
    success: Boolean?,
) {
    Logger2.log(LogLevel.Debug, logTag, "停止录制")
    val isSoftwareEncode: Boolean = shouldUseSoftwareEncoder
    // The state is read once before branching, so the failure check uses the state at stop time.
    val lockedState: CameoACProcessState = recorder.state

    // 记录编码状态
    generateTrace.putAttribute("dim_1", if (isSoftwareEncode) "1" else "0")
    generateTrace.putAttribute("dim_2", "")
    // 根据录制结果进行处理
    if (success == false && (lockedState == CameoACProcessState.FileHandling(CameoACProcessState.FileHandling.StepType.Upload) || lockedState == CameoACProcessState.CapturePhase)) {
        generateTrace.putAttribute("dim_0", "0")
        recorder.fail(
            CameoACProcessState.Failure(
                type = CameoACProcessState.Failure.FailureType.RecordStopFailed,
                errorTitle = "录制失败",
                canRetry = true,
            ),
        )
        closeCamera()
        generateTrace.end()
        return
    }

    generateTrace.putAttribute("dim_0", "1")
    pendingJob =
        scope.launch {
            Logger2.log(LogLevel.Debug, logTag, "onRecordStop enter scope")
            if (recorder.state.isProcessing) {
                // 处理中状态在此不做额外操作
            }
            val stateAfterPlayVideo: CameoACProcessState = recorder.state
            // If the recorder has left the Upload step by the time the job runs, the job ends the
            // trace and exits without changing state.
            if (stateAfterPlayVideo != CameoACProcessState.FileHandling(CameoACProcessState.FileHandling.StepType.Upload)) {
                Logger2.log(LogLevel.Debug, logTag, "onRecordStop quit after play video at state:${recorder.state}")
                generateTrace.putAttribute("on_record_quit", "1")
                generateTrace.putAttribute("on_record_quit_result", "record result:$stateAfterPlayVideo")
                generateTrace.end()
                return@launch
            }

            val uploadResult = false
            Logger2.log(LogLevel.Debug, logTag, "on record stop, upload result:$uploadResult")
            val stateAfterUpload: CameoACProcessState = recorder.state
            // Checked again because the state can change while this job runs; the same early exit
            // applies.
            if (stateAfterUpload != CameoACProcessState.FileHandling(CameoACProcessState.FileHandling.StepType.Upload)) {
                Logger2.log(LogLevel.Debug, logTag, "onRecordStop quit after upload at state:${recorder.state}")
                generateTrace.putAttribute("on_record_quit", "1")
                generateTrace.putAttribute("on_record_quit_result", "record result:$stateAfterUpload")
                generateTrace.end()
                return@launch
            }

            if (uploadResult) {
                recorder.uploadSucceeded()
            } else {
                recorder.fail(
                    CameoACProcessState.Failure(
                        type = CameoACProcessState.Failure.FailureType.UploadFailed,
                        errorTitle = "上传失败",
                        canRetry = true,
                    ),
                )
            }

            // In this function the encode trace is ended only here, not on the early-exit or
            // record-failure paths.
            encodeTrace.putAttribute("upload_result", if (uploadResult) "result :0" else "result :-1")
            encodeTrace.end()
            generateTrace.putAttribute("on_stop_record", "upload_result:$uploadResult")
            generateTrace.end()
        }
}
