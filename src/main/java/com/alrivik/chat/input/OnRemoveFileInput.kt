package com.alrivik.chat.input

import com.alrivik.chat.upload.UploadFile2

/**
 * 从上传会话中移除指定文件，UI 文件列表为空时清除上传会话。
 *
 * @param uploadingList 要移除的文件列表。
 * @param fileDataList 当前 UI 展示的文件列表，为空时清除上传会话。
 */
suspend fun InputBarVModel.onRemoveFileInput(uploadingList: List<UploadFile2>, fileDataList: List<UploadFileState>) {
    // Without a pending session nothing is uploaded or cleared.
    val session = pendingUploadSession ?: return
    fileUploader.upload(session, uploadingList)
    // The session is kept while the panel still lists files.
    if (fileDataList.isEmpty()) {
        setPendingUploadSession(null)
    }
}
