package com.alrivik.chat.upload.serivce

/** Why an upload failed; code is the number reports carry. */
enum class UploadErrorCode(val code: Int) {
    UPLOAD_ERROR(-1),
    FILE_FORMAT_ERROR(-2),
    FILE_TOO_LARGE(-3),
    REVIEW_FAIL(-4);

    /** Only a failed transfer may be tried again; a wrong format, size or review answer stays. */
    val canRetry: Boolean
        get() = this == UPLOAD_ERROR
}
