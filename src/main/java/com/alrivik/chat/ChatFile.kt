package com.alrivik.chat

import chat.bridge.CameraCaptureParams
import chat.bridge.ChatFileItem
import com.alrivik.chat.upload.CameraResultMapper
import com.alrivik.chat.upload.UploadFile2

/**
 * A file attachment a chat window was opened with: its capture params ([meta]), the upload
 * session they belong to and the files to upload made from the picked items.
 */
class ChatFile(val meta: CameraCaptureParams) {

    /** The upload session of the attachment, named by the capture params' session id. */
    val session: Session = Session(meta.sessionId)

    /** The files made from the picked items, or null when the attachment has no items. */
    val uploads: List<UploadFile2>? = meta.items
        ?.filterIsInstance<ChatFileItem>()
        ?.map { CameraResultMapper.toUploadFile(it) }
        ?.takeIf { it.isNotEmpty() }

    /** Whether there is at least one file to upload or show. */
    fun isAvailable(): Boolean = !uploads.isNullOrEmpty()

    /** The session an attachment is uploaded in; valid while it has an id. */
    class Session(val id: String?) {
        fun isValid(): Boolean = !id.isNullOrBlank()
    }
}
