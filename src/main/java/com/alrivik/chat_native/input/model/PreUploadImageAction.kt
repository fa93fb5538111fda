/*
 * Uploads one image before the user sends it and records the result in the model's uploadTasks
 * under the upload file's fileId. That is the map OnAddFileInputAction reads by cache id.
 */
package com.alrivik.chat_native.input.model

import com.alrivik.chat.upload.serivce.UploadSession
import com.alrivik.chat.upload.serivce.UploadTask
import com.alrivik.chat_native.upload.UploadFileFactory

private class PreUploadImageAction(
    private val imagePath: String,
    private val model: InputBarVModel,
) {

    suspend fun run() {
        val uploadFile = UploadFileFactory.createUploadFile(imagePath)

        // 执行预上传
        val sessionId = UploadSession.createSessionId()
        val session = model.uploadService!!.createSession(sessionId)
        val uploadTask = UploadTask(session = session, data = uploadFile)
        // The entry goes through three stages: null while the upload runs, the session on success,
        // and removal on failure. A lookup during the upload finds no session.
        model.uploadTasks[uploadFile.fileId] = null
        val result = model.uploadService!!.executeTask(uploadTask)
        if (result.success) {
            model.uploadTasks[uploadFile.fileId] = uploadTask.session
            model.context.logger.info(
                "InputBarVModel",
                "preUploadImage success"
            )
        } else {
            model.uploadTasks.remove(uploadFile.fileId)
            model.context.logger.info(
                "InputBarVModel",
                "preUploadImage fail"
            )
        }
    }
}

/** Uploads the image at [imagePath] ahead of sending; the model's preUploadImage runs this. */
internal suspend fun InputBarVModel.preUploadImageTask(imagePath: String) {
    PreUploadImageAction(imagePath, this).run()
}
