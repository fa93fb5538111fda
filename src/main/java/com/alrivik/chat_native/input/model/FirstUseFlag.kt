package com.alrivik.chat_native.input.model

import fv2.KeyValueStore

/**
 * Whether the chat input is used for the first time on this device. The first check answers true
 * and records the use, so every later check answers false.
 */
object FirstUseFlag {
    private const val KEY_FIRST_USE = "is_chat_input_first_use"

    fun isFirstUse(): Boolean {
        val firstUse = KeyValueStore.getBoolean(KEY_FIRST_USE, true)
        if (firstUse) {
            KeyValueStore.putBoolean(KEY_FIRST_USE, false)
        }
        return firstUse
    }

    /** Records that the chat input has been used (later checks answer false). */
    fun markUsed() {
        KeyValueStore.putBoolean(KEY_FIRST_USE, false)
    }
}
