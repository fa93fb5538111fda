package com.alrivik.chat.upload.serivce

/** Hears how a chat file's upload ended. */
fun interface FloatWindowSwitch {
    fun onResult(result: UploadResult)
}
