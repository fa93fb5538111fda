/*
 * Snapshot of one file's upload: its phase, progress and the uploader's result, which defaults to
 * null.
 */
package com.alrivik.chat.input

import com.alrivik.chat.upload.UploadFile2
import com.alrivik.chat.upload.serivce.UploadResult

data class UploadFileState(
    val state: UploadingState,
    val progress: Float,
    val data: UploadFile2,
    val uploadResult: UploadResult? = null
) {
    enum class UploadingState {
        UPLOADING, SUCCESS, FAILED
    }
}
