package com.alrivik.chat.input

import com.alrivik.chat.ChatInputContext
import com.alrivik.chat_native.input.TextInputState
import org.json.JSONObject

/**
 * studyActionBarData is the only var, so changing it alters equals and hashCode of an existing state.
 */
data class ChatInputState(
    val multiModalState: MultiModalInputState,
    val showLoginDialog: Boolean,
    val sendText: CharSequence?,
    val requesting: Boolean,
    val showSend: Boolean,
    val textInputState: TextInputState,
    val imeState: Boolean,
    val needLogin: Boolean,
    val inputContext:ChatInputContext,
    val uploadPanel: UploadPanelState,
    val sendStatus: SendStatus,
    val webCoreTriggerSoftKeyboard: Boolean,
    var studyActionBarData: JSONObject?,
) {

}
