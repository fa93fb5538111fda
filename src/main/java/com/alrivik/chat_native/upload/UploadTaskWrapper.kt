package com.alrivik.chat_native.upload

import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.entity.UploadItem
import com.alrivik.chat.upload.serivce.UploadTask

/**
 * 包装UploadTask，持有原始UploadItem
 */
data class UploadTaskWrapper(
        val uploadTask: UploadTask,
        val originFile: UploadItem
)
