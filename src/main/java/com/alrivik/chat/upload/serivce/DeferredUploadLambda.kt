/*
 * Holds one upload's arguments so the upload can be started later as a suspend call; invoking it
 * forwards them to ChatFileUploader.uploadInnerStatic and ignores the given scope.
 */
package com.alrivik.chat.upload.serivce

import com.alrivik.chat.upload.UploadFile2
import kotlinx.coroutines.CoroutineScope

class DeferredUploadLambda(
    private val uploader: ChatFileUploader,
    private val task: UploadTask,
    private val data: UploadFile2,
    private val currentSession: UploadSession,
    private val ext: Map<String, String>
) {
    suspend operator fun invoke(scope: CoroutineScope): UploadResult {
        return ChatFileUploader.uploadInnerStatic(uploader, task, data, currentSession, ext)
    }
}
