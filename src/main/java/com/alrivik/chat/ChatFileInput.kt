package com.alrivik.chat

import chat.bridge.CameraCaptureParams
import com.alrivik.chat.upload.UploadFile2

/**
 * The files a chat window was opened with and not yet sent: the capture params they came in
 * ([info]: session id, input type, picked items and whether they upload at once) and, once the
 * input bar has restored them, the files made from those items.
 */
class ChatFileInput(val info: CameraCaptureParams) {

    private var restored: List<UploadFile2> = emptyList()

    /** The files restored from [info], empty until the input bar sets them. */
    val files: List<UploadFile2>
        get() = restored

    fun setFiles(files: List<UploadFile2>) {
        restored = ArrayList(files)
    }
}
