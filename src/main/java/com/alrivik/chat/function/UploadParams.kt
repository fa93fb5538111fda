package com.alrivik.chat.function

/**
 * What a function request sends for one picture: the url of a picture already uploaded, or its
 * bytes; whether suggestions and functions are asked for; the biz, the picture's local path and
 * the entry it came from.
 */
class UploadParams(
    val url: String?,
    val imageData: ByteArray?,
    val requestSug: Boolean,
    val requestFunction: Boolean,
    val bizId: String,
    val path: String,
    val entry: String,
)
