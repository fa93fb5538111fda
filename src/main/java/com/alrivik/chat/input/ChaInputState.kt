package com.alrivik.chat.input

import com.alrivik.chat.ChatInputContext
import org.json.JSONObject

/**
 * studyBarData is the only var, so changing it alters equals and hashCode of an existing state.
 */
data class ChaInputState(
    val multimodalInput: MultiModalInputState,
    val showSoftInput: Boolean,
    val sendText: CharSequence?,
    val requesting: Boolean,
    val showSend: Boolean,
    val textInputState: TextInputState,
    val imeState: Boolean,
    val needLogin: Boolean,
    val context:ChatInputContext,
    val uploadPanel: UploadPanelState,
    val sendStatus: SendStatus,
    val webCoreTriggerSoftKeyboard: Boolean,
    var studyBarData: JSONObject?,
) {

}
