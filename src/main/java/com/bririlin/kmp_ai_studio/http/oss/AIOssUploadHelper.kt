/*
 * Starts a file upload as a coroutine in the caller's scope, fetching an uploader from
 * UploaderProvider and handing it the file name derived from the path plus the optional progress
 * flow.
 */
package com.bririlin.kmp_ai_studio.http.oss

import upload.UploadResultX as UploadResult
import upload.UploaderProvider
import validation.UrlValidator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow

object AIOssUploadHelper {
    fun uploadFileToOss(
        host: String,
        bizId: String,
        entry: String,
        filePath: String,
        progressFlow: MutableStateFlow<Float>?,
        scope: CoroutineScope,
    ): Deferred<UploadResult?> = scope.async {
        // No uploader available: the upload yields no result
        val uploader = UploaderProvider.getUploader() ?: return@async null
        val fileName = UrlValidator.fileNameOf(filePath)
        // The fifth argument is always false here, and the Deferred completes with whatever this
        // call returns.
        uploader.upload(host, bizId, entry, filePath, false, fileName, progressFlow)
    }
}
