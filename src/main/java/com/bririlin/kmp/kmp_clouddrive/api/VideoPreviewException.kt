package com.bririlin.kmp.kmp_clouddrive.api

/** A failed request for a video preview: the server's [errorCode] and its message. */
class VideoPreviewException(val errorCode: Int, message: String?) : Exception(message)
