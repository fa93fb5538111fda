/*
 * Bridges a suspending KMPAIOssUploader restore call to an RxJava ObservableEmitter. On success it
 * copies the returned fields into an AIOssCallbackResponse and emits it followed by completion. On
 * a failed result or a thrown exception it emits exactly one onError. Progress callbacks from the
 * uploader are forwarded to the optional listener.
 */
package com.alrivik.feature.aichat

import com.alrivik.ai.oss.AIOssCallbackResponse
import com.alrivik.ai.oss.ProgressListener
import upload.KMPAIOssUploader
import io.reactivex.ObservableEmitter

suspend fun restoreKMPBinary(
    preferredHost: String,
    bizId: String?,
    entry: String?,
    fileUrl: String?,
    fileName: String,
    fileMd5: String,
    fileType: String,
    emitter: ObservableEmitter<AIOssCallbackResponse>,
    progressListener: ProgressListener?
) {

    try {
        val response = KMPAIOssUploader().restore(
            preferredHost,
            bizId.orEmpty(),
            entry.orEmpty(),
            fileUrl.orEmpty(),
            fileName,
            fileMd5,
            fileType,
            null,
            { percent, uploadedBytes, extraMap ->
                progressListener?.onProgress(
                    percent,
                    uploadedBytes,
                    extraMap
                )
            },
        )
        // response is a Kotlin Result; the getOrThrow calls below cannot throw in this branch
        // because isSuccess was checked first.
        if (response.isSuccess) {
            val data = AIOssCallbackResponse.AIOssCallbackData()
            data.ws_gid = response.getOrThrow().data.ws_gid
            data.file_type = response.getOrThrow().data.file_type
            data.material_url = response.getOrThrow().data.material_url
            data.material_cdn_url = response.getOrThrow().data.material_cdn_url
            data.file_name = response.getOrThrow().data.file_name

            val result = AIOssCallbackResponse()
            result.data = data
            result.code = response.getOrThrow().code
            result.msg = response.getOrThrow().msg
            emitter.onNext(result)
            emitter.onComplete()
        } else {
            val error = response.exceptionOrNull()
            if (error != null) {
                emitter.onError(error)
            } else {
                // A failed Result that carries no exception still ends the stream with an error.
                emitter.onError(Throwable("Unknown error"))
            }
        }
    } catch (e: Exception) {
        // Catches exceptions thrown by restore itself, including coroutine cancellation, so the
        // emitter is always terminated.
        emitter.onError(e)
    }
}
