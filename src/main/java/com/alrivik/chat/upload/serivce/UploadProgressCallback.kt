/*
 * Bridges callback-style upload events into a suspended coroutine: onComplete logs the outcome and
 * resumes the waiting continuation with the result, while onProgress logs every update and passes
 * it to the listener only while the continuation is still active.
 */
package com.alrivik.chat.upload.serivce

import app.log.Logger2
import logging.AppLogger
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class UploadProgressCallback(
    disposableRegister: UploadResultObserver,
    private val session: UploadSession,
    private val coroutineContinuation: CancellableContinuation<UploadResult>,
    private val callback: UploadProgressListener,
    private val task: UploadTask,
    private val uploadData: UploadData
): UploadCallback {

    override fun onComplete(result: UploadResult) {
        AppLogger.d(
            "ChatFile",
            "${buildTraceKey(session, uploadData.data)} finish file upload result " +
                    "Coroutine.cancel:${coroutineContinuation.isCancelled} " +
                    "Coroutine.completed:${coroutineContinuation.isCompleted} " +
                    "success:${result.success} " +
                    "code:${result.code} " +
                    "msg:${result.msg} " +
                    "resKey:${result.resKey} " +
                    "url:${result.url}"
        )
        // onComplete must arrive at most once, because the continuation takes a single resume; if
        // the coroutine was already cancelled, the result is discarded.
        coroutineContinuation.resume(result)
    }

    override fun onProgress(data: UploadData, progress: Float) {
        // The trace key and logged path come from the reported data, not from the constructor's
        // uploadData.
        val traceKey = buildTraceKey(session, data.data)
        AppLogger.log(
            "ChatFile",
            "$traceKey Coroutine.cancel:" + coroutineContinuation.isCancelled
                    + " Coroutine.completed:" + coroutineContinuation.isCompleted
                    + "  file progress " + progress + " type:" + data.data.fileType + " path:" + data.filePath + " type:" + data.fileName
        )
        // Updates after cancellation or completion are logged but not forwarded to the listener.
        if (!coroutineContinuation.isCancelled && !coroutineContinuation.isCompleted) {
            callback.onProgress(task, data.data, progress)
        }
    }
}
