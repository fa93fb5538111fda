package com.alrivik.chat.upload

/** Lets the user take or pick pictures for the chat and gives them back ready to upload. */
interface CameraCapture {
    suspend fun select(selectData: CameraSelectRequest): UploadResult
}
