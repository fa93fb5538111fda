package com.alrivik.chat_native.input.tools

import com.alrivik.chat_native.input.InputBarState

/** The input type a query sent in [state] is reported under: its tool's scene key, or "text". */
fun inputTypeOf(state: InputBarState): String {
    val sceneKey = state.toSceneKey()
    return if (sceneKey.isNullOrEmpty()) "text" else sceneKey
}
