package com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.entity

/** 对话中待上传的文件，即 [UploadItem] */
typealias AiChatUploadFile = UploadItem
