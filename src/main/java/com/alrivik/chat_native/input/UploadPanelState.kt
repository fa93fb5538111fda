/*
 * Holds an upload panel's session id, input type and file states, defaulting to empty.
 */
package com.alrivik.chat_native.input

import com.alrivik.chat.qk_export.MoreInputType
import com.alrivik.chat.input.UploadFileState

data class UploadPanelState(
    val sessionId: String? = null,
    val sessionInput: MoreInputType? = null,
    val data: List<UploadFileState> = emptyList(),
)
