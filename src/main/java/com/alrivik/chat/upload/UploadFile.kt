package com.alrivik.chat.upload

/** The upload file under the name the input bar uses. */
typealias UploadFile = UploadFile2
