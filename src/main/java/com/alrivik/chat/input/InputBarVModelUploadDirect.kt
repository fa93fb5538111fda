/*
 * Starts uploading files right away, building a fresh task for each file in the given or a new
 * session; the returned futures are not observed here.
 */
package com.alrivik.chat.input

import com.alrivik.chat.ChatFile
import com.alrivik.chat.upload.UploadFile2
import com.alrivik.chat.upload.serivce.UploadSession
import com.alrivik.chat.upload.serivce.UploadTask

internal suspend fun InputBarVModel.uploadDirect(
    preUploadSession: UploadSession?,
    data: ChatFile,
    files: List<UploadFile2>
) {
    // Without a pre-created session, a new one is opened for the chat file's meta sessionId.
    val session = preUploadSession ?: fileUploader.createSession(data.meta.sessionId)
    // 上传图片
    val tasks = files.map { file ->
        UploadTask(session = session, data = file).apply {
            remoteKey = file.remoteKey
        }
    }
    fileUploader.uploadFiles(session, tasks)
}
