package com.alrivik.chat.upload.serivce

/** Where the upload of one file stands. */
enum class TaskState {
    WAITING,
    UPLOADING,
    FINISH
}
