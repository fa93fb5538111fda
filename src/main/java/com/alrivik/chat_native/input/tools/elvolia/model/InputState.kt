package com.alrivik.chat_native.input.tools.elvolia.model

/** What the AI PPT panel has chosen: the preset prompt and the labels of the picked options. */
class InputState {
    var chatPresetPrompt: String? = null
    var pageLabel: String? = null
    var languageLabel: String? = null
    var styleLabel: String? = null
}
