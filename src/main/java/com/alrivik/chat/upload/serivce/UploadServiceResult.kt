package com.alrivik.chat.upload.serivce

/** The result of a chat file upload under the name the native chat uploader uses. */
typealias UploadServiceResult = UploadResult
