package com.alrivik.chat.upload

/** The files a pick gave, ready to upload; code 0 means success. */
data class UploadResult(
    val code: Int = 0,
    val files: List<UploadFile2> = emptyList(),
)
