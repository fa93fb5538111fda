/*
 * Holds one snapshot of the chat input area: entered and sent text, send and request flags,
 * keyboard and voice mode, upload panel, and album visibility. Most fields are read-only, but the
 * text, query-mode, translate and selection fields are var, so an instance can be changed in place
 * without copy().
 */
package com.alrivik.chat_native.input

import com.alrivik.chat.input.UploadFileState
import com.alrivik.chat.upload.serivce.UploadSession
import com.alrivik.chat_native.ChatLaunchState
import com.alrivik.chat_native.input.tools.aiwrite.model.AiWriteSelectData

data class ChatInputState(
    val multimodalInput: MultiModalInputState,
    val showSoftInput: Boolean,
    var sendText: CharSequence?,
    var userInputText: CharSequence?,
    var isDefaultQuery: Boolean,
    var requesting: Boolean,
    var showSend: Boolean,
    val textInputState: TextInputState,
    val imeState: Boolean,
    val panelShownOrInputFiles: Boolean,
    val context: ChatLaunchState,
    val uploadPanel: UploadPanelState,
    val uploadSession: UploadSession?,
    val webCoreTriggerSoftKeyboard: Boolean,
    val inputBarState: InputBarState,
    var isModifyQuery: Boolean,
    var translateData: TranslateData?,
    var selectData: AiWriteSelectData?,
    val isFloatAlbumVisible: Boolean,
    val isBottomAlbumVisible: Boolean,
    val enableInput: Boolean = true,
) {
    /**
     * Voice mode is derived from textInputState rather than stored separately.
     */
    val isVoiceInputOn: Boolean get() = textInputState == TextInputState.VOICE

    /**
     * Same value as imeState.
     */
    val isKeyboardShown: Boolean get() = imeState

    /**
     * True if at least one upload panel entry is still UPLOADING; false when the list is empty.
     */
    val isUploading: Boolean
        get() = uploadPanel.data.any { it.state == UploadFileState.UploadingState.UPLOADING }
}
