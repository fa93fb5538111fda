/*
 * Uploads one file as a multipart form body to a signed URL and returns the executed response. The
 * file bytes, client, URL, retry count and last reported progress sit in shared Ref holders, so
 * the caller and later attempts see the same state. A file that cannot be read is reported to
 * traceHelper and then raises an exception. Upload progress is scaled into the 0–0.8 range, which
 * leaves 0.8–1.0 for the restore step that follows.
 */
package com.bririlin.kmp_ai_studio.http.oss_v2

import com.bririlin.kmp.base.utils.FileBytesReader
import io.ktor.client.HttpClient
import io.ktor.client.plugins.onUpload
import io.ktor.client.request.forms.MultiPartFormDataContent
import io.ktor.client.request.forms.formData
import io.ktor.client.request.headers
import io.ktor.client.request.prepareRequest
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.Headers
import io.ktor.http.HttpHeaders
import app.http.f1_2
import kotlin.jvm.internal.Ref

/**
 * 上传文件
 */
suspend fun restoreDeferredResponse(
    fileBytes: Ref.ObjectRef<ByteArray?>,
    fileUrl: String,
    traceHelper: BackupSubCardListener,
    prepareSpanName: String,
    client: Ref.ObjectRef<HttpClient>,
    signedUrl: Ref.ObjectRef<String?>,
    headers: Map<String, String>,
    fileName: String?,
    retryCount: Ref.IntRef,
    lastProgress: Ref.IntRef,
    progressListener: ((progress: Float, totalRestored: Int, extra: Map<String, Any>) -> Unit)?
): HttpResponse {
    // Prepare file
    if (fileBytes.element == null) {
        // The file is read only while the holder is empty, so a later call that reuses the same
        // holder does not read it again.
        fileBytes.element = FileBytesReader.readBytes(fileUrl)
    }

    val fileData = fileBytes.element ?: run {
        // The same code, -2, goes to the trace report and into the thrown exception.
        traceHelper.reportFailure(
            prepareSpanName,
            "Failed to read file",
            -2
        )
        throw OssV2UploadException(-2, "Failed to read file")
    }

    // http call
    return client.element.prepareRequest(signedUrl.element ?: "") {
        setAttributes { applyUnetFlags() }
        headers {
            headers.forEach { (k, v) -> append(k, v) }
        }
        setBody(
            MultiPartFormDataContent(
                formData {
                    // The part is named "file"; if fileName is null, the filename is "upload.jpg".
                    append("file", fileData, Headers.build {
                        append(
                            HttpHeaders.ContentDisposition,
                            "filename=\"${fileName ?: "upload.jpg"}\""
                        )
                    })
                }
            )
        )
        // Progress is reported only on the first attempt, when retryCount is 0, and only when the
        // content length is known.
        onUpload { bytesSentTotal, contentLength ->
            if (contentLength != null && retryCount.element == 0) {
                // Example: if 512 of 1024 bytes have been sent, this gives 50.
                val uploadProgress = ((bytesSentTotal.toFloat() / contentLength.toFloat()) * 100f).toInt() // 转换为百分比

                // 每10%或100%时回调一次
                if (uploadProgress >= 100 || (uploadProgress % 10 == 0 && uploadProgress != lastProgress.element)) {
                    // Storing the step keeps the same 10% step from being reported twice.
                    lastProgress.element = uploadProgress
                    // Example: 50 maps to 0.5 × 0.8 = 0.4.
                    val restoreProgress = (uploadProgress / 100.0f) * 0.8f // 映射到 0%-80% 范围
                    progressListener?.invoke(restoreProgress, 1, emptyMap())
                }
            }
        }
        method = f1_2.g()
    }.execute()
}
