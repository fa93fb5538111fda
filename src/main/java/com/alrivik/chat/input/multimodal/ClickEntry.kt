package com.alrivik.chat.input.multimodal

/** Where the user opened a way to add pictures or files from. */
enum class ClickEntry {
    /** An item of the "more" panel. */
    MORE_PANEL,

    /** The "more" button of the upload panel. */
    PANEL_MORE,

    /** A button on the text bar. */
    TEXT_BAR
}
