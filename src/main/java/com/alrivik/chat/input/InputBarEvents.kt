package com.alrivik.chat.input

import com.alrivik.chat.config.ImageSugConfig
import org.json.JSONObject

/** What the input bar's view model tells its views (InputBarVModel.publicEventFlow). */
sealed class InputBarEvents {
    object ImeStart : InputBarEvents()
    object ImeHidden : InputBarEvents()
    object SpeechStart : InputBarEvents()
    object LoginRequired : InputBarEvents()
    object StudyActionBarSent : InputBarEvents()
    object ShowInputBar : InputBarEvents()
    object MorePanelShow : InputBarEvents()
    object MorePanelHide : InputBarEvents()

    /** Hide the bar; keepIme when the web page raised the keyboard itself. */
    data class HideInputBar(val keepIme: Boolean = false) : InputBarEvents()
    data class TextSubmitEvent(val text: String?, val fromVoice: Boolean = false) : InputBarEvents()
    data class WebFocusIme(val focus: Boolean) : InputBarEvents()
    data class ActionBarBoard(val data: JSONObject) : InputBarEvents()
    data class MoreItemExposure(val itemType: String, val itemIndex: Int, val extra: Map<String, String>?) : InputBarEvents()
    data class ImageSugSelected(val query: String?, val sessionId: String?, val config: ImageSugConfig) : InputBarEvents()
}
