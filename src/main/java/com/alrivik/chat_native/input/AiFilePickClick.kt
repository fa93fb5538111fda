/*
 * Waits 200 ms, then refreshes the input view after a file pick.
 */
package com.alrivik.chat_native.input

import kotlinx.coroutines.delay

internal suspend fun ChatEditorLayer.pickFileClick() {
    delay(200L)
    editorComponent.getInputView().refreshAfterFilePick()
}
