package com.alrivik.chat_native.input.model

import android.content.Context
import fv2.KeyValueStore

/** The input mode the user left the chat input in, kept across sessions. */
object InputModePrefs {
    private const val FILE_NAME = "chat_input_mode"
    private const val KEY_MULTI_LINE = "multi_line_mode"

    /** True when the user last left the input in its multi-line (expanded) mode. */
    @JvmStatic
    fun isMultiLineMode(context: Context): Boolean =
        KeyValueStore.getBoolean(context, FILE_NAME, KEY_MULTI_LINE, false)
}
