/*
 * Retries uploads only for images that already have a task in the given session, reusing those
 * tasks, and passes each task with its returned future to observeUploadFuture.
 */
package com.alrivik.chat.input

import com.alrivik.chat.upload.UploadFile2
import com.alrivik.chat.upload.serivce.UploadSession
import com.alrivik.chat.upload.serivce.UploadTask

internal suspend fun InputBarVModel.retryUpload(images: List<UploadFile2>, session: UploadSession) {
    val tasks = images.asSequence().map {
        createUploadTask(session, it)
    }.filterNotNull().toList()
    // Images with no matching task are skipped; when none remain, the uploader is never called.
    if (tasks.isEmpty()) return
    val results = fileUploader.uploadFiles(session, tasks)
    for ((task, future) in results) {
        observeUploadFuture(task, future)
    }
}

private fun createUploadTask(
    session: UploadSession,
    file: UploadFile2,
): UploadTask? {
    return session.findTask(file.id)
}
