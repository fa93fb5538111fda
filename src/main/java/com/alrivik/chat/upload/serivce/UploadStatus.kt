package com.alrivik.chat.upload.serivce

/** Where one file's transfer stands, as the upload engine reports it. */
enum class UploadStatus {
    WAITING,
    UPLOADING,
    SUCCESS,
    FAILED
}
