package com.alrivik.chat.input

import com.alrivik.chat.input.UploadFileState.UploadingState
import com.alrivik.chat.qk_export.MoreInputType

data class UploadPanelState(
    val sessionId:String? = null,
    val sessionInput:MoreInputType? = null,
    val data: List<UploadFileState> = emptyList()
) {
    /**
     * An empty list counts as a failed upload here.
     */
    fun hasFailedUpload(): Boolean {
        return !data.isNotEmpty() || data.any { it.state == UploadingState.FAILED }
    }

    /**
     * This is also true for an empty list, so an empty panel counts as both all-uploaded and
     * failed.
     */
    val isAllUploaded: Boolean
        get() {
            return !data.isNotEmpty() || data.all { it.state == UploadingState.SUCCESS }
        }

    val hasUploadingFile: Boolean
        get() = data.any { it.state == UploadingState.UPLOADING }

    /** Sending waits until every file of the panel is uploaded. */
    val canSend: Boolean
        get() = isAllUploaded

    /** No file is in the panel. */
    fun isIdle(): Boolean = data.isEmpty()
}
