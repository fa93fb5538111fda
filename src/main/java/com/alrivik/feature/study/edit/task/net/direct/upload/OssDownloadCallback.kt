/*
 * Completes a reactive emitter with the bytes of one object fetched through the OSS SDK, or with
 * an error that carries the bucket name and object key. On success it reads the whole response
 * stream into memory and logs the time since downloadStartTime. It writes that time into the
 * shared extra map under oss_sdk_download_time, then emits the bytes and completes. On failure it
 * first stores the bucket's error message in extra, then logs each non-null client or service
 * exception and forwards it to the emitter.
 */
package com.alrivik.feature.study.edit.task.net.direct.upload

import android.util.Log
import com.bririlin.sdk.android.oss.ClientException
import com.bririlin.sdk.android.oss.ServiceException
import com.alrivik.feature.study.edit.task.net.direct.mtop.DownloadPageView
import app.upload5.ChunkParser
import app.upload5.FileUploadLog
import osscallback.OssCompletionListener
import ossmodel.OssGetObjectRequest
import ossmodel.OssGetObjectResult
import reactive.Emitter2
import java.io.IOException

class OssDownloadCallback(
    val downloadStartTime: Long,
    val extra: MutableMap<String, String>,
    val emitter: Emitter2<ByteArray>,
    val bucketName: String,
    val objectKey: String
): OssCompletionListener<OssGetObjectRequest, OssGetObjectResult> {
    override fun onSuccess(request: OssGetObjectRequest?, result: OssGetObjectResult) {
        val inputStream = result.getContent()
        try {
            // Reads the entire stream before anything is emitted, so the whole object is held in
            // memory. A read failure goes to the IOException branch, which emits no bytes.
            val bytes = ChunkParser.readAllBytes(inputStream)
            FileUploadLog.logInfo("download by oss sdk success, time: " + (System.currentTimeMillis() - downloadStartTime))
            // Elapsed time is measured again here rather than reused from the log line, so the two
            // values can differ slightly.
            extra["oss_sdk_download_time"] =
                (System.currentTimeMillis() - downloadStartTime).toString()
            emitter.onNext(bytes)
            emitter.onComplete()
        } catch (e: IOException) {
            FileUploadLog.logError("oss sdk download url IOException: " + Log.getStackTraceString(e) + " bucketName: " + bucketName + "  objectKey: " + objectKey)
            emitter.onError(Exception("oss downloadIOException: " + e.message + " bucketName: " + bucketName + "  objectKey: " + objectKey))
        } finally {
            // Runs after both success and failure, so the stream is closed either way. The safe
            // call allows a null content stream.
            inputStream?.close()
        }
    }

    override fun onFailure(request: OssGetObjectRequest?, e: ClientException?, se: ServiceException?) {
        // Runs before either exception is checked, so the error message is added to the statistics
        // map on every failure.
        val errorMessage = DownloadPageView.getInstance().getErrorMessage(bucketName)
        extra["oss_error_message"] = errorMessage
        if (e != null) {
            FileUploadLog.logError("oss sdk download url clientExcepion:" + e.message + " bucketName: " + bucketName + "  objectKey: " + objectKey)
            emitter.onError(Exception("oss clientExcepion:" + e.message + " bucketName: " + bucketName + "  objectKey: " + objectKey))
        }
        if (se != null) {
            // Logs the service error code, request id, host id and raw message to logcat under
            // separate tags, alongside the combined file log below.
            android.util.Log.e("ErrorCode", se.getErrorCode())
            android.util.Log.e("RequestId", se.getRequestId())
            android.util.Log.e("HostId", se.getHostId())
            android.util.Log.e("RawMessage", se.getRawMessage())
            FileUploadLog.logError(
                "oss sdk download url serviceException:" + se.message + " rawMessage:" + se.getRawMessage() + " bucketName: " + bucketName + "  objectKey: " + objectKey)
            emitter.onError(Exception("oss serviceException:" + se.message + " rawMessage:" + se.getRawMessage() + " bucketName: " + bucketName + "  objectKey: " + objectKey))
        }
    }
}
